/*
 * Lists the onsite consultation states with codes 1 to 8; it shares codes with the phone and
 * online order enums, but code 2 is Reservation (预约中) and code 4 reads 咨询完成.
 */
package Source.Service.Enum.Status;

/**
 * 平台用户特约咨询状态
 */
public enum PlatformUserOnsiteConsultationStatus {
    Paying(1,"待付款"),
    Reservation(2,"预约中"),
    Conmunication(3,"待咨询"),
    Complete(4,"咨询完成"),
    SendBack(5,"取消订单"),
    PayBacking(6,"退款中"),
    PayBacked(7,"已退款"),
    Advice(8,"已提交建议");

    private int _value;
    private String _name;

    private PlatformUserOnsiteConsultationStatus(int value, String name) {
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
        // Compares value against each constant's code in declaration order and returns the first
        // matching label; 2 yields 预约中.
        for(PlatformUserOnsiteConsultationStatus item:PlatformUserOnsiteConsultationStatus.values()){
            if(item.value() == value){
                return item.getName();
            }
        }
        // Unknown codes, such as 0 or negative numbers, fall through to this empty string rather
        // than null.
        return "";
    }
}
