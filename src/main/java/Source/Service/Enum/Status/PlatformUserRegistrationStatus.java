/*
 * Tracks a platform user's registration appointment with three integer codes: 1 waiting for the
 * visit, 2 complete and 3 returned, each with a label.
 */
package Source.Service.Enum.Status;

/**
 * 平台用户挂号预约状态
 */
public enum PlatformUserRegistrationStatus {
    Excuting(1,"待就诊"),
    Complete(2,"完成"),
    SendBack(3,"退单");

    private int _value;
    private String _name;

    private PlatformUserRegistrationStatus(int value, String name) {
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
