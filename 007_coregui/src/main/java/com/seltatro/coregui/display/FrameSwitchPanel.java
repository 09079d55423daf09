package com.seltatro.coregui.display;

import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.util.LogUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

/** This implementation of JPanel displays buttons for each JInternalFrame
 */
public class FrameSwitchPanel
	extends JPanel
	implements IObserver{

	private IFrameTracker frameTracker_;

	/**holds the button refs_*/
	private List buttons_;

 	//METHODS=====================================

	/**constructor*/
	public FrameSwitchPanel(IFrameTracker frameTracker){
		this.buttons_ = new ArrayList();
		this.frameTracker_ = frameTracker;
		// Only observable trackers keep the buttons current; others show the frames seen at
		// construction.
		if( this.frameTracker_ instanceof IObservable ){
			((IObservable)this.frameTracker_).addObserver(this);
		}
		refresh();
	}//end ()

	private void refresh(){
		updateButtons();
	}


	/**getHandler method
	 */
	public List getButtons(){
		return new ArrayList(this.buttons_);
	}//end m()



	/** main worker method: updates the buttons which select the currently visible frames.
	 * this is called on construction and whenever the frame tracker notifies an update.
	 */
	private void updateButtons(){
		clearButtons();
		addButtons();
		revalidate();
		repaint();
	}//end m();

	/**clear button display
	 */
	private void clearButtons(){
		// A new list is made rather than cleared, so lists handed out by getButtons are
		// unaffected.
		this.buttons_ = new ArrayList();
		removeAll();
		invalidate();
	}//end m()

	/*adds the buttons for the frames*/
	private void addButtons(){
		int count = 0;


		//get the active frame
		JInternalFrame activeFrame =
						this.frameTracker_.getActiveFrame();

		//for each frame, add a button
		List frames = this.frameTracker_.getFrames();

		for(Iterator i = frames.iterator(); i.hasNext(); ){
			JInternalFrame frame = (JInternalFrame)i.next();
			count++;
			String title = frame.getTitle();
			Icon icon = frame.getFrameIcon();
			JButton button = new JButton(""+count+": "+title);
			button.setSelected( false );
			button.setIcon(icon);
			//set button selected if active
			if(activeFrame!=null && title.equalsIgnoreCase
							(activeFrame.getTitle()) ){
				button.setSelected( true );
			}
			// The mnemonic is the first digit of the number, so buttons 1 and 10 to 19 share the
			// same key.
			button.setMnemonic( (""+count).toCharArray()[0]);
			button.addActionListener( getActionListener(frame) );
			// A null title gives the name "btnnull", and the title comparison above throws.
			button.setName("btn"+title);
			//add to silly list
			this.buttons_.add(button);
			add(button);
		}//end for()
	}//end m()


	/**sets up action listener for the frame buttons
	 */
	private ActionListener getActionListener(final JInternalFrame frame){
		return new ActionListener(){
      		public void actionPerformed(ActionEvent ae){
      			try{
      				// An iconified frame is restored before selecting it.
      				if( frame.isIcon()){
      					frame.setIcon(false);
      				}
      				frame.setSelected(true);
      			}
      			catch(Exception e){
      				// Selection can be vetoed; the error is only logged.
      				LogUtil.printStackTrace(e);
      			}
      		}//end actionPerformed()
		};//end anon listener
	}//end m()


	/**the interface method
	*/
	public void update( UpdateChain updateChain) {
		refresh();
	}//end m()

//EOC
}
