package com.seltatro.coregui.display;

import com.seltatro.coreclasses.text.QuickTimeFormat;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.image.IIconTabPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.Timer;

/** This class provides a animator for showing a progress/busy.
 *use it to display an animation to describe that the current procedure is in progress.
 *technically it could be used to display any sequence of images in an arraya over a JLabel.
 * It may now also update a text label with time elapsed.
 */
public class Animator implements ActionListener{

	//PRIVATE DATA MEMBERS______________________

	/**used to display the progress*/
	private Timer timer_;

	/**holds an index into the icon tab, if icons are to be set in a tab*/
	private int tabPos_ = -1;

	/**holds the animation start time, used when time is displayed*/
	private long startTime_;

	/**holds a pointer to the current icon*/
	private int iconIdx_;

	/**holds the number of millis delay,
	 *this determines how often the animator cycles through each images.
	 */
	private int delay_;

	/**label that will ferry the icons*/
	private JLabel lblIcon_ = null;

	/**label for displaying the current time*/
	private JLabel lblTime_ = null;

	/**use this object if the icons are to be set within a tab*/
	private IIconTabPane iconTabPane_ = null;

	/**holds the icons to be displayed.
	 *default is a set of spinning icons.
	 */
	private ImageIcon[] icons_ = Icons.SPINNER;

	/**used as the icon if the animator is stopped.
	 *this is used to revert back to the original icon.
	 */
	private Icon oldLabelIcon_ = null;

	/**used as the icon if the animator is stopped.
	 *this is used to revert back to the original icon.
	 */
	private Icon oldTabIcon_ = null;

	//STATIC DATA MEMBERS________________
	/**the default delay in milliseconds between updates of the
	 * animator.
	 */
	public static final int DELAY_DEFAULT = 110;

	/**constructor.
	 *uses DELAY_DEFAULT for the delay_
	 */
	public Animator(){
		// The timer fires every delay_ ms on the event thread; changing delay_ afterwards does not
		// reach the timer.
		delay_ = DELAY_DEFAULT;
		timer_ = new Timer(delay_, this);
	}

	/**starts the animator rolling.
	 */
	public void start(){
		// Elapsed time is measured from here, so a restart resets the time label to zero.
		startTime_ = System.currentTimeMillis();
		iconIdx_ = 0;
		if( isTabValid() ){
			// The tab icon is captured at start, unlike the label icon which is captured when the
			// label is set; stop restores whatever was captured last.
			oldTabIcon_ = iconTabPane_.getIconAt(tabPos_);
		}
		timer_.start();
	}

	/**stops the animator.*/
	public void stop(){
		timer_.stop();
		// A label set after start still gets its icon restored here.
		if(lblIcon_!=null)
			lblIcon_.setIcon(oldLabelIcon_);
		if( isTabValid() ){
			iconTabPane_.setIconAt(tabPos_, oldTabIcon_);
		}
	}

	/**goes to the next icon.
	 */
	public void actionPerformed(ActionEvent e){
		updateDisplay();
	}

	//METHODS_________________
	/**setHandler method
	 */
	public void setIconLabel(JLabel lblIcon){
		this.lblIcon_ = lblIcon;
		// A null label throws here; the icon in place now is what stop puts back.
		this.oldLabelIcon_ = lblIcon_.getIcon();
	}//end m()

	/**setHandler method
	 */
	public void setTimeLabel( JLabel lblTime){
		this.lblTime_ = lblTime;
	}//end m()

	/**sets the tab to receive the icon updates.
	 */
	public void setIconTabPane(IIconTabPane iconTabPane, int tabPos){
		this.iconTabPane_ = iconTabPane;
		// A negative position turns tab updates off, which is also the default.
		this.tabPos_ = tabPos;
	}//end m()

	/**main worker method
	 */
	private void updateDisplay(){
		if(lblIcon_!=null){
			lblIcon_.setIcon( icons_[iconIdx_] );
		}
		if( isTabValid() ){
			iconTabPane_.setIconAt(tabPos_, icons_[iconIdx_]);
		}
		if( lblTime_!=null ){
			long currTime = System.currentTimeMillis();
			// The elapsed millis are fed to a Date as if an epoch time; the formatter is in UTC,
			// so no zone offset is added.
			long timeElapsed = currTime - startTime_;
			String timeElapsedStr =
							QuickTimeFormat.formatterMinutes__.format(new Date(timeElapsed) );
			lblTime_.setText(timeElapsedStr);
		}
		// Wraps after the last icon, e.g. with 8 icons index 7 goes back to 0; an empty icon array
		// throws on the first tick.
		iconIdx_++;
		if(iconIdx_>=icons_.length)
			iconIdx_ = 0;
	}//end m()

	/**true if a tab pane and a valid tab position are set*/
	private boolean isTabValid(){
		if(iconTabPane_!=null && tabPos_>=0 )
			return true;
		return false;
	}

} // end class Animator_
