package ssyx.longlive.slidingmenuwangyi.util;

import org.apache.http.HttpEntity;

/**
 * 
 *   Http请求内容体(HttpEntity)建造者
 */
public interface HttpRequestEntiyBuilder {
    /**
     * 获取Http内容体
     */
    public HttpEntity buildEntiy();

}
