/*
 * Gives each signing-service order state an integer code and a label: 1 awaiting payment, 2
 * signed, 3 expired.
 */
package Source.Service.Enum.Status;

/**
 * 签约服务订单状态
 */
public enum SignContractStatus {
    Paying(1,"待付款"),
    Signed(2,"已签约"),
    Expired(3,"已过期");

    private int _value;
    private String _name;

    private SignContractStatus(int value, String name) {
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
