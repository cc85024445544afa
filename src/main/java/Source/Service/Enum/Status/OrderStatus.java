/*
 * Gives each order state an integer code from 1 to 6 and a display label; value() returns the code
 * and getName() the label, and no reverse lookup is provided.
 */
package Source.Service.Enum.Status;

/**
 * 服务状态
 */
public enum  OrderStatus {
    Paying(1,"待付款"),
    Payed(2,"已付款"),
    Complete(3,"已完成"),
    SendBack(4,"取消订单"),
    PayBacking(5,"退款中"),
    PayBacked(6,"已退款");

    private int _value;
    private String _name;

    private OrderStatus(int value, String name) {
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
