/*
 * Gives each online communication message type an integer code starting at 0, text 0 and picture
 * 1, with a label; getEnumTxt turns a code back into its label.
 */
package Source.Service.Enum.Type;

/**
 * 在线交流消息类型
 */
public enum OnlineComunicationMsgType {
    Text                                (0,"文字"),             //文字
    Picture                             (1,"图片");             //图片

    private int _value;
    private String _name;

    private OnlineComunicationMsgType(int value, String name) {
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
        // Checks each constant in declaration order and returns the first label whose code equals
        // value; 1 gives 图片.
        for(OnlineComunicationMsgType item:OnlineComunicationMsgType.values()){
            if(item.value() == value){
                return item.getName();
            }
        }
        // Any other code, such as 2, finds no match and returns an empty string, not null.
        return "";
    }
}
