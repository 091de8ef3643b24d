package testutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evvodor.dotgame_fa.common.controls.CanvasView;

/**
 * Stands for the screen and the finger on a CanvasView: no surface is ever created under
 * Robolectric, so the board is drawn into a bitmap, and a line is drawn by dragging between its
 * two dots (dot c,r sits at ((c+1)*w/7, (r+1)*h/9)).
 */
public final class Board {

    private Board() {
    }

    public static Bitmap draw(CanvasView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Drags along line 200+row*6+col (horizontal) or 100+row*6+col (vertical). */
    public static void drag(CanvasView view, int line) {
        int i = line % 100;
        int col = i % 6, row = i / 6;
        float cw = view.getWidth() / 7, ch = view.getHeight() / 9;
        float x = (col + 1) * cw, y = (row + 1) * ch;
        float x2 = line >= 200 ? x + cw : x, y2 = line >= 200 ? y : y + ch;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Every line of the 6 by 8 dot board. */
    public static int[] lines() {
        int[] lines = new int[82];
        int n = 0;
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 5; c++)
                lines[n++] = 200 + r * 6 + c;
        for (int r = 0; r < 7; r++)
            for (int c = 0; c < 6; c++)
                lines[n++] = 100 + r * 6 + c;
        return lines;
    }
}
