/*
 * Tracks a short message's delivery state with integer codes and labels: 1 waiting to send, 2 sent
 * and 3 failed; value() returns the code and getName() the label.
 */
package Source.Service.Enum.Status;

/**
 * 短信
 */
public enum ShortMessageStatus {
    Sending                             (1,"待发送"),             //待发送
    Sended                              (2,"已发送"),             //已发送
    Fail                                (3,"发送失败");           //发送失败

    private int _value;
    private String _name;

    private ShortMessageStatus(int value, String name) {
        _value = value;
        _name=name;
    }
    public int value() {
        return this._value;
    }

    /**
     * 获取枚举名称
     * @return
     */
    public String getName(){ return _name;}

}
