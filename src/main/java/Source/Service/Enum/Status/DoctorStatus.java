/*
 * Maps each doctor status to an integer code and a display label; value() yields the code (Normal
 * 1, Freeze 2) and getName() yields the label.
 */
package Source.Service.Enum.Status;

/**
 * 医生状态
 */
public enum DoctorStatus {
    Normal                             (1,"正常"),             //正常

    Freeze                             (2,"冻结");             //冻结

    private int _value;
    private String _name;

    private DoctorStatus(int value, String name) {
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
