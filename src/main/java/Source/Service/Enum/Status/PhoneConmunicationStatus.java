/*
 * Lists the phone consultation order states with codes 1 to 8; codes and labels match
 * OnlineConmunicationStatus one for one, and getEnumTxt maps a code back to its label.
 */
package Source.Service.Enum.Status;

/**
 * 电话咨询订单状态
 */
public enum PhoneConmunicationStatus {
    Paying(1,"待付款"),
    Confirmation(2,"待确认"),
    Conmunication(3,"待咨询"),
    Complete(4,"已完成"),
    SendBack(5,"取消订单"),
    PayBacking(6,"退款中"),
    PayBacked(7,"已退款"),
    Advice(8,"已提交建议");

    private int _value;
    private String _name;

    private PhoneConmunicationStatus(int value, String name) {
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
        // Scans values() in declaration order and returns the first label whose code equals value;
        // 7, for instance, yields 已退款.
        for(PhoneConmunicationStatus item:PhoneConmunicationStatus.values()){
            if(item.value() == value){
                return item.getName();
            }
        }
        // Any code outside 1 to 8 matches nothing and ends here with an empty string, never null.
        return "";
    }
}
