/*
 * Fixed set of user kinds, each pairing a numeric code with a display label; value() returns the
 * code and getName() returns the label.
 */
package Source.Service.Enum.Type;

/**
 * 医生类型
 */
public enum UserType {
    Doctor(3,"医生"),
    Professor(4,"教授");

    private int _value;
    private String _name;

    private UserType(int value, String name) {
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
