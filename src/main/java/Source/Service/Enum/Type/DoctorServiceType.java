/*
 * Gives each doctor service an integer code and a label; the codes match OrderType's codes for the
 * same names.
 */
package Source.Service.Enum.Type;

/**
 * 医生服务类型
 */
public enum  DoctorServiceType {
    Registration(1,"挂号"),
    /**
     * This constant is declared before PhoneConsultation, so ordinal() and values() order differ
     * from the codes.
     */
    OnsiteConsultation(3,"特约"),
    PhoneConsultation(2,"电话"),
    SignContract(4,"签约"),
    OnlineComunication(5,"图文交流");

    private int _value;
    private String _name;

    private DoctorServiceType(int value, String name) {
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
