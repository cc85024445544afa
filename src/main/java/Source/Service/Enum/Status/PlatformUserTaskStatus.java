/*
 * Gives each platform user task state an integer code and a display label: 1 pending, 2 complete
 * and 3 closed.
 */
package Source.Service.Enum.Status;

/**
 * getEnumTxt converts a stored code back to its label.
 */
public enum PlatformUserTaskStatus {

    Excuting                             (1,"待执行"),             //待执行
    Complete                             (2,"已完成"),             //已完成
    Close                                (3,"已关闭");             //已关闭

    private int _value;
    private String _name;

    private PlatformUserTaskStatus(int value, String name) {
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
        // Checks each constant in declaration order and returns the label of the first whose code
        // equals value; for example 3 gives 已关闭.
        for(PlatformUserTaskStatus item:PlatformUserTaskStatus.values()){
            if(item.value() == value){
                return item.getName();
            }
        }
        // Codes outside 1 to 3 match nothing, so the method returns an empty string, not null.
        return "";
    }
}
