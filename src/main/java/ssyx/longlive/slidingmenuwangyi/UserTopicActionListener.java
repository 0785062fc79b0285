package ssyx.longlive.slidingmenuwangyi;

/**
 * 死党圈
 * <p/>
 * 我发表的话题编辑/删除动作监听
 *
 */
public interface UserTopicActionListener {

    // 编辑死党圈话题
    public void onEditUserTopic(String tid);

    // 删除死党圈话题
    public void onDelUserTopic(String tid);

}
