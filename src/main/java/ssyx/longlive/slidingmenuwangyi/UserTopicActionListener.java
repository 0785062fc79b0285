package ssyx.longlive.slidingmenuwangyi;

/**
 * 死党圈
 * <p/>
 * 我发表的话题编辑/删除动作监听
 *
 */
public interface UserTopicActionListener {

    // 编辑死党圈话题
    public void onEditUserTopic(String trend_id);

    // 删除死党圈话题
    public void onDelUserTopic(String trend_id);

}
