package com.seltatro.coregui.display;

/**This is a simple implementation of IParentMdi.
 *it stores the last requested frame name and param.
 */
public final class BasicParentMdi
	implements IParentMdi{

	//PRIVATE DATA MEMBERS_________________________

	/**the current frame*/
	private String frameName_ = "";

	/**the current frame param.
	 *this may be used by cloaked frames to
	 *further configure their display
	 */
	private String param_ = "";

	//METHODS__________

	/**@see IParentMdi
	 */
	public String getFrameName() {
		// Empty until showFrame is first called.
		return this.frameName_;
	}//m()

	/**@see IParentMdi
	 */
	public String getParam() {
		return param_;
	}//end m()

	/**@see IParentMdi
	 */
	public void showFrame(String frameName, String param){
		// Only records the request; nothing is displayed by this class.
		this.frameName_ = frameName;
		this.param_ = param;
	}//end m()
}//end class
