/*
 * Gives each order type an integer code from 1 to 5 and a display label; value() returns the code
 * and getName() the label.
 */
package Source.Service.Enum.Type;

/**
 * 订单类型
 */
public enum OrderType {
    Registration(1,"挂号订单"),
    PhoneConsultation(2,"电话咨询订单"),
    OnsiteConsultation(3,"特约咨询订单"),
    SignContract(4,"签约订单"),
    OnlineComunication(5,"图文交流");

    private int _value;
    private String _name;

    private OrderType(int value, String name) {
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
