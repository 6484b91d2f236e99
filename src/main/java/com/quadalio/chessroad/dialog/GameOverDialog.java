/*
 * Shows a title-less dialog whose single image reports the end of a game and closes when tapped.
 * setDialogType picks the win, draw or loss picture from the score carried by GameOverType.
 */
package com.quadalio.chessroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.quadalio.chessroad.R;

/**
 * 游戏结束对话框
 */
public class GameOverDialog extends Dialog {
	/**
	 * Scores are 1 for a win, 0 for a draw and -1 for a loss; setDialogType branches on these
	 * numbers rather than on the constants.
	 */
	public enum GameOverType {
		Win(1), 
		Draw(0), 
		Loss(-1);

        private int score;
		
		private GameOverType(int score)
		{
			this.score = score;
		}
        public int getScore(){
            return score;
        }

	};
	
	public GameOverDialog(Context context) 
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_over_dialog);
		// Binding must follow setContentView, because findViewById only finds views once the
		// layout is set.
		findAndBindViews();
	}

	private void findAndBindViews() 
	{
		findViewById(R.id.image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}
	
	public void setDialogType(GameOverType dialogType) 
	{
		ImageView image = (ImageView)findViewById(R.id.image);
		// Any score other than 1 or 0 falls through to the loss image.
		if (dialogType.getScore() == 1)
			image.setImageResource(R.drawable.bg_game_win);
		else if (dialogType.getScore() == 0)
			image.setImageResource(R.drawable.bg_game_draw);
		else
			image.setImageResource(R.drawable.bg_game_loss);
	}
}
