/*
 * Holds three untyped references together; readers must cast each one to the type the class
 * comment names.
 */
package unnamed;

/** first: the MessageSender, second: the channel name, third: the ReplyCodec. */
public final class ChannelParts {

    public final Object first;
    public final Object second;
    public final Object third;

    public ChannelParts(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
