package com.seltatro.coregui.display;

import com.seltatro.coreclasses.dataEntry.IChildComponent;
import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.display.BoundsStore;
import com.seltatro.coreclasses.display.PanelState;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IStorable;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coregui.IntFrame;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.Icon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameListener;

/**This class encapsulates a means to display frames
 *in the MDI parent.
 * Frames to the MDI are created using the component's stored bounds.
 * This feature should probably be configurable....
 **/
public class FrameDisplayCtrl
implements ComponentListener{

	//PRIVATE DATA MEMBERS______________

	/**store for the store panel details*/
	private BoundsStore boundsStore_;

	/**holds the last ID used to determine a location for a new
	 * ID.
	 */
	private int lastLocationId_ = 0;

	/**the desktop pane itself*/
	private JDesktopPane desktop_;

	/**internal frame listener*/
	private InternalFrameListener lisIntFrame_;

	//CONSTANTS________

	/**holds then maximum number of times the next frame will be
	 *cascaded.
	 */
	private static final int LOCATION_ID_MAX = 5;

	/**holds the number of pixels to offset a frame when started*/
	private static final int CASCADE_X_OFFSET = 30;


	/**holds the number of pixels to offset a frame when started*/
	private static final int CASCADE_Y_OFFSET = 30;

	//CONSTRUCTOR___________________

	/**constructor*/
	public FrameDisplayCtrl(BoundsStore boundsStore,
							JDesktopPane desktop,
							InternalFrameListener lisIntFrame){
		this.boundsStore_ = boundsStore;
		this.desktop_ = desktop;
		this.lisIntFrame_ = lisIntFrame;
	}//end ()

	//METHODS_____________________

	/**display a frame with the given title and icon*/
	public void showFrame(JPanel panel, String title, Icon icon){

		//width correction added to the preferred size
		int X_FUDGE_FACTOR = 2;

		//height correction added to the preferred size
		int H_FUDGE_FACTOR = 10;


		// Fudge factors widen the frame past the preferred panel size, e.g. 400x300
		// becomes 402x310. Stored bounds are already frame bounds and are used as they are.
		IntFrame frame = new IntFrame(panel, title);

		frame.addInternalFrameListener(lisIntFrame_);

		Rectangle bounds = null;
		boolean maximized = false;

		if(panel instanceof IStorable){
			String storageName = ((IStorable)panel).getStorageName();
			// The frame name is the storage key that componentResized later reads back, so it must
			// match getStorageName.
			frame.setName( storageName );

			//apply stored bounds if possible
			PanelState panelState = this.boundsStore_.getPanelState(storageName);

			// No stored state leaves bounds null so the ISized fallback below can apply.
			if(panelState!=null){
				bounds = panelState.getBounds();
				maximized = panelState.getIsMaximized();
				if(bounds!=null){
					X_FUDGE_FACTOR = 0;
					H_FUDGE_FACTOR = 0;
				}
			}

			//add component listener to monitor changes
			frame.addComponentListener(this);
		}

		//if no stored size, check if sized, if so, then set to this size
		// with a small offset.
		if(bounds==null && panel instanceof ISized){
			bounds = ((ISized)panel).getPreferredBounds();
		}

		//set the size
		if( bounds!=null ){
			// Only the size is applied; the stored x and y are replaced by the cascade location
			// below.
			frame.setSize( bounds.width+X_FUDGE_FACTOR,bounds.height+H_FUDGE_FACTOR);
		}

		if(panel instanceof IChildComponent){
			((IChildComponent)panel).setParentContainer(frame);
		}

		if(icon!=null){
			frame.setFrameIcon(icon);
		}

		frame.setVisible(true);

		desktop_.add(frame);
		frame.moveToFront();

		//select the frame if allowed
		try{
			// Selection can be vetoed; failure is logged and the frame is still shown.
			frame.setSelected(true);
		}
		catch(Exception exc){
			LogUtil.printStackTrace(exc);
		}

		// Location is set after adding and selecting, so a stored position is never reused.
		Point location = getFrameLocation();

		//get location ~ a cascading point
		frame.setLocation(location);

		//maximize the frame if it was stored as maximized
		if(maximized){
				try{
					// Maximizing last lets the normal bounds be the cascaded size when the frame
					// is restored.
					frame.setMaximum(true);
				}
				catch(Exception exc){
						LogUtil.logErr("FrmDispCtrl.Max.err: "+ exc.getMessage());
				}
		}

		//dispose the frame when it is closed
                frame.setDefaultCloseOperation(JInternalFrame
			.DISPOSE_ON_CLOSE);


        }//end m()

	/**again...*/
	public void showFrame(JPanel titledPanel){
		if(titledPanel instanceof ITitled){
			ITitled titled = (ITitled)titledPanel;
			// Non-titled panels are rejected here rather than shown untitled.
			showFrame(titledPanel, titled.getTitle(), titled.getIcon());
		} else {
			//exception
			StrHelper.throwProgExcept
							("titledPanel must be instance of ITitled");
		}
	}//end m()

	/**gets the current frame location.*/
	private Point getFrameLocation(){
		// Cycles through 5 positions: ids 0 to 4 give offsets 0,0 up to 120,120, then back to 0,0.
		if( lastLocationId_ >= LOCATION_ID_MAX ){
			lastLocationId_ = 0;
		}

		Point location = new Point( (lastLocationId_*CASCADE_X_OFFSET),
						(lastLocationId_*CASCADE_Y_OFFSET));
		lastLocationId_++;
		return location;
	}//end m()

	/**cascade the displayed frames
	 */
	public void cascade(){
		JInternalFrame[] frames = desktop_.getAllFrames();
		int xFrame = 0;
		int yFrame = 0;

		// Skipped iconified frames do not advance the offset, so visible frames stay evenly
		// spaced.
		for(int i=0; i<frames.length; i++){
			JInternalFrame frame = frames[i];

			//do nothing if iconified
			if( frame.isIcon() )
				continue;

			frame.setBounds(xFrame,yFrame, frame.getWidth(), frame.getHeight() );
			//ensure that the frame always comes to the front
			frame.moveToFront();
			xFrame += CASCADE_X_OFFSET;
			yFrame += CASCADE_Y_OFFSET;
		}//end for()
	}

	// -- component handler methods __________

	/**defined by the ComponentListener interface */
	public void componentHidden(ComponentEvent cve){}

	/**defined by the ComponentListener interface */
	public void componentMoved(ComponentEvent cve) {}

	/**handle changes in size of internal frames and store
	 * changed values using the bounds store.
	 */
	public void componentResized(ComponentEvent cve) {
		Object srcObj = cve.getSource();
		if( srcObj instanceof IntFrame ){
			IntFrame frame = (IntFrame)srcObj;
			String name = frame.getName();
			if( Validator.isStringValid(name) ){
				//determine current bounds, maximized-ness etc.
				Rectangle bounds = frame.getBounds();
		        //state: 1 if maximized, 0 otherwise
		        int state = (frame.isMaximum()? 1 : 0);
				//check if we need to update an existing store entry
				PanelState pnlState = this.boundsStore_.getPanelState(name);
				// The first resize of a frame creates its entry; later ones update it in place.
				if(pnlState==null ){
					pnlState = new PanelState( name, bounds, state);
					this.boundsStore_.addPanelState(pnlState);
				} else {
					pnlState.setBounds( bounds);
					pnlState.setState(state);
				}//else()
			}//if
		}//if
	}//end componentResized()

	/**defined by the ComponentListener interface */
	public void componentShown(ComponentEvent cve){}


//END OF CLASS
}
