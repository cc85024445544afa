/*
 * Marks an online communication message as unread or read with an integer code and a label; unlike
 * most status enums here, the codes start at 0, so NonRead is 0 and Read is 1.
 */
package Source.Service.Enum.Status;

/**
 * 在线交流消息状态
 */
public enum OnlineCommunicationMsgStatus {
    NonRead                             (0,"未读"),             //未读

    Read                             (1,"已读");              //已读

    private int _value;
    private String _name;

    private OnlineCommunicationMsgStatus(int value, String name) {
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
