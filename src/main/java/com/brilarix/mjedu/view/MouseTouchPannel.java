/*
 * A touch surface that turns finger drags into relative-move commands. Each move event sends the
 * callback a CmdC with click 0, carrying the distance since the previous event scaled by radix.
 * Nothing is sent on down or up, and without a callback the moves are dropped.
 */
package com.brilarix.mjedu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.brilarix.mjedu.base.BaseCallback;
import com.brilarix.mjedu.model.send.BaseCmd;

public class MouseTouchPannel extends View {

    float beginX = 0;
    float beginY = 0;

    /**
     * Scale from touch pixels to command units; a 3.5 px move becomes 35.
     */
    float radix = 10;

    private BaseCallback<Object, BaseCmd.CmdC> callback;

    public void setCallback(BaseCallback<Object, BaseCmd.CmdC> callback) {
        this.callback = callback;
    }

    public MouseTouchPannel(Context context) {
        super(context);
    }

    public MouseTouchPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MouseTouchPannel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MouseTouchPannel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The style resource argument is not passed on; this delegates to the three-argument
        // constructor.
        this(context, attrs, defStyleAttr);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("action",String.valueOf(event.getAction()));
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                beginX = event.getX();
                beginY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currX = event.getX();
                float currY = event.getY();
                Log.d("currX",String.valueOf(currX));
                Log.d("currY",String.valueOf(currY));
                // Deltas are measured from the last reported point, not the touch-down point, so
                // each command carries only the newest step.
                float moveX = currX - beginX;
                float moveY = currY - beginY;
                Log.d("moveX",String.valueOf(moveX));
                Log.d("moveY",String.valueOf(moveY));
                sendToWIFI(moveX, moveY);

                beginX = currX;
                beginY = currY;
                break;
            case MotionEvent.ACTION_UP:
                beginX = 0;
                beginY = 0;
                break;
        }
        // Returning true for every event, including down, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    void sendToWIFI(float x, float y){
        if (callback != null){
            BaseCmd.CmdC cmdC = new BaseCmd.CmdC();
            cmdC.click = 0;
            // The cast truncates toward zero: a 0.07 px step scales to 0.7 and sends 0, and -0.15
            // scales to -1.5 and sends -1.
            cmdC.x = (int) (radix * x);
            cmdC.y = (int) (radix * y);
            callback.next(cmdC);
        }
    }
}
