/*
 * Centered alert dialog with a message, a confirm button and a cancel button, built from layout,
 * style and view resources looked up by name at run time. The confirm button closes the dialog and
 * then calls the optional GameDialogListener, while cancel only closes it. Message alignment is
 * chosen just before drawing, from the rendered line count.
 */
package cc.belvoza.framework.recharge;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.belvoza.framework.util.ResourcesUtil;

public class JyslpsdkAlertDailog extends  Dialog implements View.OnClickListener{
 
    private Context mContext;
    private Button commitBtn;
    private Button cancelBtn;
    private TextView messageTextView;
    private LinearLayout buttonLayout;
    private GameDialogListener listener;
    private TextView title_icon;

    private ImageView mBack; 
  /**
   * The question icon is hidden. Both buttons are looked up inside the game_dialog_layout
   * container, so that layout must hold the sure and cancel views.
   */
  public JyslpsdkAlertDailog(Context context){ 
      super(context,ResourcesUtil.getStyleId(context, "jyslpsdk_ProgressDialog")); 
      this.mContext = context;
      setContentView(ResourcesUtil.getLayoutId(context, "jyslpsdk_game_dialog"));
      getWindow().getAttributes().gravity = Gravity.CENTER;
      this.buttonLayout = (LinearLayout) findViewById(ResourcesUtil.getViewID(context, "game_dialog_layout"));
      this.messageTextView = (TextView) findViewById(ResourcesUtil.getViewID(context, "dialog_message"));
      title_icon = (TextView) findViewById(ResourcesUtil.getViewID(context, "iv_logo"));
      mBack = (ImageView) findViewById(ResourcesUtil.getViewID(context, "iv_question"));
      mBack.setVisibility(View.GONE);
      commitBtn = (Button) buttonLayout.findViewById(ResourcesUtil.getViewID(context, "sure"));
      commitBtn.setOnClickListener(this);
      cancelBtn = (Button) buttonLayout.findViewById(ResourcesUtil.getViewID(context, "cancel"));
      cancelBtn.setOnClickListener(this);
  } 
  
  /**
   * Sets the logo text and both button labels in one call.
   */
  public void replaceResource(String logoIcon,String tip,String sure,String cancel){
	  
	  title_icon.setText(logoIcon);
	  commitBtn.setText(sure);
	  cancelBtn.setText(cancel);
  }
  
  /**
   * Alignment waits for a pre-draw pass because the line count is known only after layout. One
   * line is centered; more lines are left-aligned and vertically centered. Returning true lets
   * drawing go ahead, and the listener stays attached, so it runs before each draw.
   */
  public void setMessage(String message){
      messageTextView.setText(message);
      ViewTreeObserver vto = messageTextView.getViewTreeObserver();
      vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
          public boolean onPreDraw() {
              int lineCount = messageTextView.getLineCount();
              if (lineCount <= 1) {
            	  messageTextView.setGravity(Gravity.CENTER);
              } else {
            	  messageTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
              }
              return true;
          }
      });
  }
  /**
   * Uses GONE rather than INVISIBLE, so a hidden cancel button takes no space in the layout.
   */
  public void setCancelButtonShow(boolean isShow){
      if (isShow) {
         cancelBtn.setVisibility(View.VISIBLE);
      } else {
         cancelBtn.setVisibility(View.GONE);
      }
  }
  
  public void setCancelButtonMsg(String msg){
      cancelBtn.setText(msg);
  }
  public void setCommitButtonMsg(String msg){
      commitBtn.setText(msg);
  }
  public void setDialogListener(GameDialogListener listener){
      this.listener = listener;
  } 
  /**
   * Dismisses before notifying, so the listener runs with the dialog already closed; with a null
   * listener the dialog just closes.
   */
  @Override
  public void onClick(View v) {
     if(v.getId() == commitBtn.getId()){
         dismiss();
         if(listener != null){
             listener.onclick();
         }
     }
     if(v.getId() == cancelBtn.getId()){
         dismiss();
     }
  }
  public interface GameDialogListener{
      public void onclick();
  }
}
