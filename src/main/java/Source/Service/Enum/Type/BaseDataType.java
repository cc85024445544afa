/*
 * Names the kinds of base data by string codes, each with a display label.
 */
package Source.Service.Enum.Type;

/**
 * 基础数据种类
 */
public enum BaseDataType {
    /**
     * Three-digit codes 001 to 005 mark the top-level kinds; value() returns the code as a String,
     * so compare it with equals, not ==.
     */
    DiseaseType                        ("001","病种"),             //病种
    DoctorType                         ("002","医生类型"),         //医生类型
    Province                           ("003","省份"),             //省份
    EfficacyEvaluation                 ("004","疗效评价"),         //疗效评价
    CronType                           ("005","计划任务类型"),     //计划任务类型
    /**
     * Each six-digit code here begins with the three-digit code of another constant; DiseasePart
     * through DataClassification start with DiseaseType's 001.
     */
    DiseasePart                        ("001001","病种部位"),       //病种部位
    PathologicalPattern                ("001002","病理类型"),       //病理类型
    OperativeType                      ("001003","手术类型"),       //手术类型
    StageType                          ("001004","分期类型"),       //分期类型
    TStage                             ("001005","T分期"),          //T分期
    NStage                             ("001006","N分期"),          //N分期
    MStage                             ("001007","M分期"),          //M分期
    AJCCStage                          ("001008","AJCC分期"),       //AJCC分期
    Chemotherapeutics                  ("001009","化疗药物"),       //化疗药物
    Radiotherapy                       ("001010","放疗"),           //放疗
    Biotherapy                         ("001011","生物治疗"),        //生物治疗
    DataClassification                 ("001012","病种上传资料分类"),       //病种上传资料分类
    /**
     * City's code 003001 begins with Province's 003 in the same way.
     */
    City                               ("003001","城市");           //市

    /**
     * The code is kept as text, so its leading zeros survive; a numeric type would turn 001001
     * into 1001.
     */
    private String _value;
    private String _name;

    private BaseDataType(String value, String name) {
        _value = value;
        _name=name;
    }
    public String value() {
        return this._value;
    }

    /***
     * 获取枚举名称
     * @return
     */
    public String getName(){ return _name;}
}
