/*
 * Supplies fixed pixel sizes for the base layout when create sees the QVGA size type. The top
 * strip is only 2 pixels tall, and the title view gets a 0 by 0 size with image resource 0, so the
 * title takes no space. The panel is 234 by 291, 44 pixels shorter than FWQVGA's, with the same
 * 203 by 15 selector and 15-pixel detail button.
 */
package com.quadalio.chessroad.layout.manual;

import android.content.Context;
import android.widget.LinearLayout;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.ui.BoardView;
import com.quadalio.chessroad.ui.DisplayConfig;

public class ManualLayoutQVGA extends ManualLayoutBase
{

    public ManualLayoutQVGA(Context context, BoardView boardView)
    {
        super(context, boardView);
    }

	@Override
	protected int getLayoutWidth() {
		return LayoutParams.FILL_PARENT;
	}

	@Override
	protected int getLayoutHeight() {
		return LayoutParams.FILL_PARENT;
	}

	@Override
	protected int getTopAreaHeight() {
		return 2;
	}

	@Override
	protected int getWoodAreaBackground() {
		return R.drawable.bd_fwqvga_wvga;
	}

	@Override
	protected int getWoodAreaWidth() {
		return 234;
	}

	@Override
	protected int getWoodAreaHeight() {
		return 291;
	}

	@Override
	protected int getManualsComboWidth() {
		return 203;
	}

	@Override
	protected int getManualsComboHeight() {
		return 15;
	}

	@Override
	protected int getDetailButtonBackground() {
		return R.drawable.b_detail_240w_selector;
	}

	@Override
	protected int getDetailButtonWidth() {
		return 15;
	}

	@Override
	protected int getDetailButtonHeight() {
		return 15;
	}

	@Override
	protected void setDetailButtonMargins(LayoutParams layoutParams) {
		layoutParams.topMargin = DisplayConfig.getMiniMargin();
		layoutParams.bottomMargin = DisplayConfig.getStandardMargin();
	}

	/**
	 * There is only a bottom margin, so the text area starts directly under the selector, a mini
	 * margin above the detail button's top.
	 */
	@Override
	protected void setMessageScrollViewMargins(LayoutParams layoutParams) {
		layoutParams.bottomMargin = DisplayConfig.getStandardMargin();
	}

    /**
     * A zero width and height still make the base add an ImageView to the top strip; it simply has
     * no area.
     */
    @Override
    protected int getTitleWidth() {
        return 0;
    }

    @Override
    protected int getTitleHeight() {
        return 0;
    }

    @Override
    protected int getTitleImage() {
        return 0;
    }
    @Override
    protected void setButtonMargins(LinearLayout.LayoutParams layoutParams) {
        layoutParams.setMargins(DisplayConfig.getMiniMargin(),
                DisplayConfig.getMiniMargin(), DisplayConfig.getMiniMargin(),
                DisplayConfig.getMiniMargin());
    }

}
