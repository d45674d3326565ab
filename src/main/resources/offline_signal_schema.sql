CREATE TABLE offline_signal_statistics (statistic_name TEXT PRIMARY KEY, value INTEGER NOT NULL);
CREATE TABLE offline_signal_contents (timestamp INTEGER PRIMARY KEY, serialized_proto_data BLOB);
