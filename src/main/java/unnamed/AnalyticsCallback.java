package unnamed;

public interface AnalyticsCallback {
}
