/*
 * Encodes the length of a signing period as codes 1, 2 and 3 for three months, six months and one
 * year; a code is not a count of months.
 */
package Source.Service.Enum.Type;

/**
 * 签约有效期长度
 */
public enum  DoctorServiceChildType {
    three(1,"三个月"),
    six(2,"六个月"),
    twelve(3,"一年");

    private int _value;
    private String _name;

    private DoctorServiceChildType(int value, String name) {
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
