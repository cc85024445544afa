/*
 * Classifies news items and articles by integer codes 1 to 9, each with a display label.
 */
package Source.Service.Enum.Type;

public enum NewsAndArticleType {
    imageNews(1,"图文新闻"),
    videoNews(2,"视频新闻"),
    serviceArticle(3,"服务协议"),
    exceptionArticle(4,"免责声明"),
    fenglingStory(5,"风铃简介"),
    serviceContent(6,"服务内容"),
    relation(7,"联系我们"),
    healthCenter(8,"健康中心"),
    moblieText(9,"手机端新闻");


    /**
     * These fields use plain names and the constructor's parameters carry the underscores, the
     * reverse of the sibling enums; the code is read through getValue(), not value().
     */
    private String name;
    private int value;

    private NewsAndArticleType(int _value, String _name) {
        this.name = _name;
        this.value = _value;
    }
    public int getValue() {
        return value;
    }
    public String getName() {
        return name;
    }
}
