/*
 * Ranks doctors' medical titles with zero-padded string codes 001 to 007 and display labels.
 */
package Source.Service.Enum.Type;

/**
 * 医生医学级别
 */
public enum DoctorLevelType {
    Chiefphysician("001","主任医师"),
    Deputydirectorofthedoctor("002","副主任医师"),
    Visitingstaff("003","主治医师"),
    Professor("004","教授"),
    Associateprofessor("005","副教授"),
    ResidentDoctor("006","住院医师"),
    Lecturer("007","讲师");

    /**
     * The code is stored as a String, so its leading zeros are kept and it must be compared with
     * equals; no lookup from code back to constant is offered.
     */
    private String _value;
    private String _name;

    private DoctorLevelType(String value, String name) {
        _value = value;
        _name=name;
    }
    public String value() {
        return this._value;
    }

    /**
     * 获取枚举名称
     * @return
     */
    public String getName(){ return _name;}
}
