package Source.Service.Enum.Status;

/**
 * 系统管理用户状态
 */
public enum SysManageUserStatus {
    Normal                             (1,"正常"),             //正常

    Freeze                             (2,"冻结");             //冻结

    /**
     * Codes are 1 and 2; storing ordinal() instead of value() would shift each by one.
     */
    private int _value;
    private String _name;

    private SysManageUserStatus(int value, String name) {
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
