/*
 * Separates text messages, single-party calls and two-party conference calls by integer codes 1 to
 * 3, each with a label.
 */
package Source.Service.Enum.Type;

/*
 * 消息：短信、单人电话、双人电话会议
 * */
public enum  MessageAndPhoneType {
    Message(1,"短信"),
    PhoneOne(2,"单人电话"),
    PhoneTwo(3,"双人电话会议");

    private int _value;
    private String _name;

    private MessageAndPhoneType(int value, String name) {
        _value = value;
        _name=name;
    }
    public int value() {
        return this._value;
    }
    public  String getName(){return  _name;}
}
