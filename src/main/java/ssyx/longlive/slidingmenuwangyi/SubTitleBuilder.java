/*
 * Supplies three subtitle strings per index and reports whether second-level titles are enabled.
 */
package ssyx.longlive.slidingmenuwangyi;

public interface SubTitleBuilder {

	/**
	 * 是否启用二级标题
	 */
	public boolean enableChangeSubTitle();

	/**
	 * 子标题
	 */
	public String subTitle1ByIndex(int index);

	public String subTitle2ByIndex(int index);

	public String subTitle3ByIndex(int index);

}
