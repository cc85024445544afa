/*
 * Gives each communication channel an integer code and a display label: 1 for image and text, 2
 * for phone and 3 for contract consultation; getEnumTxt maps a code back to its label.
 */
package Source.Service.Enum.Type;

/**
 * 沟通类型
 */
public enum ComunicationType {
    ImgWordsComunicate                             (1,"图文交流"),             //图文交流
    PhoneComunicate                             (2,"电话交流"),             //电话交流
    SignContractComunicate                        (3,"签约咨询");             //签约咨询

    private int _value;
    private String _name;

    private ComunicationType(int value, String name) {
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

    /**
     * 根据枚举类型获取枚举名称
     * @param value
     * @return
     */
    public static  String getEnumTxt(int value)
    {
        // Iterates values() in declaration order and returns the label of the first constant whose
        // code equals value; 2 gives 电话交流.
        for(ComunicationType item:ComunicationType.values()){
            if(item.value() == value){
                return item.getName();
            }
        }
        // A code with no matching constant, such as 0, yields an empty string.
        return "";
    }
}
