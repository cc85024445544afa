/*
 * Names the categories of uploaded files, each with a string code and a display label.
 */
package Source.Service.Enum.Type;

/**
 * 上传文件类型
 */
public enum UploadFileType {
    /**
     * Each constant's code is spelled exactly like its constant name, so value() and name() return
     * the same text.
     */
    UserHeadImage                         ("UserHeadImage","用户头像"),
    OnlineComunicationImage               ("OnlineComunicationImage","在线交流图片"),
    NewsImage                             ("NewsImage","资讯图片"),
    MedicalRecordImage                    ("MedicalRecordImage","病历图片"),
    CheckImage                            ("CheckImage","检验检查");

    /**
     * The code is a String, so compare it with equals; no lookup from code back to constant is
     * offered.
     */
    private String _value;
    private String _name;

    private UploadFileType(String value, String name) {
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
