/*
 * Encodes sex as an integer, 0 for woman and 1 for man, with a display label; getEnumTxt maps a
 * stored code back to its label.
 */
package Source.Service.Enum.Type;

/**
 * 性别
 */
public enum SexType {
    Woman(0,"女"),
    Man(1,"男");

    private int _value;
    private String _name;

    private SexType(int value, String name) {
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
        // Returns the label of the first constant whose code equals value; 1 gives 男.
        for(SexType item:SexType.values()){
            if(item.value() == value){
                return item.getName();
            }
        }
        // Codes other than 0 and 1, such as 2, return an empty string.
        return "";
    }
}
