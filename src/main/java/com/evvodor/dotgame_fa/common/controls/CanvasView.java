/*
 * Draws and runs a dots-and-boxes board of 6 by 8 dots on a SurfaceView, and turns finger drags
 * between neighbouring dots into numbered lines. Lines live in the borders map, keyed by index
 * (vertical from 100, horizontal from 200), and claimed squares live in the fills map, keyed 0 to
 * 34 with the owner's name. The touch handler, the server-result merge in applyResult, the
 * computer player and onDraw all share both maps, mostly inside synchronized blocks on the maps
 * themselves. After each local or computer line, claimSquares credits any square whose four sides
 * are present, and the MoveListener gets the line index and whether a square was won.
 * onSizeChanged must run first, and the first draw with a nonzero size builds the cached board
 * bitmap and the dot hit areas that touch lookups need.
 */
package com.evvodor.dotgame_fa.common.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import app.game.GameFragment2;
import app.utils.SoundPlayer;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.response.DotResultMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import session.UserSession;

public class CanvasView extends SurfaceView implements SurfaceHolder.Callback{


    /**
     * Square counts from getState: mine are squares whose owner equals the logged-in user's name,
     * theirs are all others, and total is their sum.
     */
    public static class Score2 {
        public int mine;
        public int theirs;
        public int total;
    }

    /**
     * Null until the surface exists; created in surfaceCreated and stopped through its running
     * flag in surfaceDestroyed or setRun.
     */
    private DrawThread drawThread;

    // Indices from 200 are horizontal lines, indices from 100 are vertical lines
    public class Line {
        Point start;
        Point end;
        /**
         * Decodes the index into two dot coordinates, and any index below 200 takes the vertical
         * branch. Example: 214 gives offset 14, row 2, col 2, a line from (2,2) to (3,2); 108
         * gives offset 8, row 1, col 2, a line from (2,1) to (2,2). The divisor 6 is the number of
         * dots per row.
         */
        public Line(int index) {
            if(index>=200){
                int offset = index - 200;
                int row = offset/6;
                int col = offset%6;
                start = new Point();
                start.col=col;
                start.row=row;
                end=new Point();
                end.col=col+1;
                end.row=row;

            }else{
                int offset = index - 100;
                int row = offset/6;
                int col = offset%6;
                start = new Point();
                start.col=col;
                start.row=row;
                end=new Point();
                end.col=col;
                end.row=row+1;

            }
        }
    }
    /**
     * Dot coordinate on the grid, col 0 to 5 and row 0 to 7, as used by Line ends and findDotAt.
     */
    public class Point {
        int col;
        int row;
    }

    private int viewWidth;
    private int viewHeight;
    /**
     * Guards dragStart between the touch handler and onDraw, which draws the live line from it.
     */
    private Object lock = new Object();

    /**
     * Latest touch position, stored on every event during the user's turn; it is the free end of
     * the line being dragged.
     */
    private float touchX;
    private float touchY;

    /**
     * Set in onSizeChanged; dot (c, r) sits at ((c+1)*cellWidth, (r+1)*cellHeight).
     */
    private int cellWidth;
    private int cellHeight;
    private int cellSize;
    /**
     * Touch rectangles per dot, indexed [col][row]. createBoardBitmap fills them, so findDotAt
     * works only after the first draw with a nonzero size.
     */
    private RectF[][] dotHitAreas;

    private int markerRadius;
    /**
     * Index of the most recently added line, which onDraw marks with circles at both ends.
     */
    private int lastBorder;
    /**
     * A dragged line is drawn only while the finger stays within 1.1 times this length of its
     * start dot.
     */
    private float cellDiagonal;

    private Point dragStart;
    private Point dragEnd;
    private Bitmap boardBitmap;
    private Rect boardRect;
    private RectF boardRectF;

    private Paint dotPaint;
    private Paint borderPaint;
    private Paint strokePaint;
    private Paint gridPaint;
    private Paint highlightPaint;

    /**
     * Drawn lines keyed by line index; each value is the decoded Line used for drawing.
     */
    private Map borders = new HashMap<Integer,Line>();
    /**
     * Claimed squares keyed 0 to 34 (row = key / 5, col = key % 5). Each value is the owner's
     * name, which is compared with the user's name to pick colours and scores.
     */
    private Map fills = new HashMap<Integer,String>();

    /**
     * Name of whose round it is, set by setRound or applyResult; outside mode 2, claimSquares uses
     * it to decide who owns a completed square.
     */
    private String currentPlayer;

    /**
     * Gates onTouchEvent. It is cleared when a line is placed and set again when claimSquares
     * credits the user or when a round names the user.
     */
    private boolean myTurn;

    /**
     * Mode 2 credits every completed square to the user. Mode 1 lets setRound start
     * makeComputerMove and splits squares between the user and the robot id.
     */
    private int mode = 2;

    /**
     * Set only when UserSession reports a login; setRound, applyResult, claimSquares, onDraw and
     * getState all read its username.
     */
    private User user;


    public CanvasView(Context context ) {
        super(context);

        if (UserSession.isLoggedIn(context))
            user = UserSession.getUser(context);

        // Registers for surface callbacks, which start and stop the draw thread.
        getHolder().addCallback(this);
    }

    /**
     * Runs at the start of every onDraw, so the paints are rebuilt each frame. borderPaint and
     * strokePaint share the solid stroke width, gridPaint draws 1 dp dashed lines (10 units on, 20
     * off), and highlightPaint circles the ends of the newest line.
     */
    private void initPaints() {

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.parseColor("#795548"));
        dotPaint.setStyle(Paint.Style.FILL);

        float strokeWidth = getResources().getDimension(R.dimen._4sdp);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#795548"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.parseColor("#795548"));

        float[] dashPath = {10, 20};
        gridPaint.setPathEffect(new DashPathEffect(dashPath, 0));

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(dpToPx(1, getContext()));

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#795548"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(Color.parseColor("#aa795548"));
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(strokeWidth);

    }


    /**
     * Linear scan over the arrays built by toIntArray; it returns false for an empty array.
     */
    boolean containsIndex(int[] arr, int value) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == value)
                return true;
        }
        return false;
    }

    /**
     * Checks dots column by column, then row by row, and returns the first whose hit rectangle
     * holds the point, or null when no dot is under it. Where hit rectangles overlap, the lower
     * column, then the lower row, wins.
     */
    Point findDotAt(float x, float y) {
        for (int c = 0; c < 6; c++) {
            for (int r = 0; r < 8; r++) {
                if (dotHitAreas[c][r].contains(x, y)) {
                    Point p = new Point();
                    p.col = c;
                    p.row = r;

                    return p;

                }
            }
        }

        return null;
    }

    /**
     * Merges a server result without overwriting. Squares already in fills keep their owner, and
     * only lines not yet drawn are added. Each added line becomes lastBorder and plays the border
     * sound, so the last new line in the message's order ends up highlighted.
     */
    public void applyResult(DotResultMessage dotResultMessage) {
        synchronized (fills) {
            for (Integer index : dotResultMessage.getFills().keySet()) {
                if (!fills.containsKey(index))
                    fills.put(index, dotResultMessage.getFills().get(index));
            }
        }

        synchronized (borders) {
            for (Integer i : dotResultMessage.getBorders()) {
                if (!borders.containsKey(i)) {
                    borders.put(i, new Line(i));
                    lastBorder = i;
                    SoundPlayer.play(getContext(), SoundPlayer.SoundEffect.Border);
                }
            }
        }

        // After the merge the local map holds every line of the message, so the round and turn are
        // adopted only when the counts are equal, meaning the board has no line beyond those the
        // message lists.
        if(borders.keySet().size()<=dotResultMessage.getBorders().size()){
            currentPlayer = dotResultMessage.getRound();
            myTurn = user.getUsername().equals(currentPlayer);
        }
    }

    /**
     * Makes the user the active player only when the round equals their username. In mode 1, a
     * round that is GameFragment2.robotRoundId makes the computer move at once.
     */
    public void setRound(String round) {
        currentPlayer = round;
        myTurn = user.getUsername().equals(round);

        if(mode == 1 && round == GameFragment2.robotRoundId){
            makeComputerMove();
        }
    }


    /**
     * Scans all 35 squares and claims every unfilled one whose four sides are drawn, returning
     * true if at least one was claimed. Mode 2 gives the square to the user; otherwise it goes to
     * the user when currentPlayer is the user, and to the robot id when not. Both callers hold the
     * borders lock, so this method takes only the fills lock.
     */
    private boolean claimSquares() {
        boolean claimed = false;
        synchronized (fills) {

            for (int i = 0; i < 35; i++) {
                if (!fills.containsKey(i)) {
                    //figure out index of left line of the square

                    int baseIndex = 100 + ((i / 5) * 5) + (i % 5) + (i / 5);
                    // baseIndex reduces to 100 + row*6 + col, the left vertical line. +1 is the
                    // right vertical, +100 the top horizontal at the same row and col, and +106
                    // the bottom horizontal one row down. Example: square 7 (row 1, col 2) needs
                    // 108, 109, 208 and 214.
                    if (borders.containsKey(baseIndex) &&
                            borders.containsKey(baseIndex + 1) &&
                            borders.containsKey(baseIndex + 100) &&
                            borders.containsKey(baseIndex + 106)

                    ) {
                        if(mode == 2){
                            fills.put(i, user.getUsername());
                            // Handing the turn back lets the player who completed a square move
                            // again; a robot claim leaves myTurn false.
                            myTurn = true;
                        }
                    else if(currentPlayer.equals(user.getUsername())){
                            fills.put(i, user.getUsername());
                            myTurn = true;
                        }
                        else{
                        fills.put(i, GameFragment2.robotRoundId);
                        myTurn = false;
                    }
                        claimed = true;
                    }
                }


            }

            return claimed;
        }

    }

    /**
     * Scales by screen density over the 160 dpi baseline; at 480 dpi, 3 dp becomes 9 px.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Renders the static board once: the background over the whole area, the board drawable inset
     * by a third of a cell on every side, dashed grid lines through each dot row and column, then
     * the dots. As a side effect it allocates dotHitAreas, so hit testing depends on this having
     * run. The RGB_565 bitmap has no alpha channel.
     */
    private Bitmap createBoardBitmap(int width, int height
    ) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);


        Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.game_background);
        background.setBounds(0, 0, width, height);


        background.draw(canvas);

        Drawable board = ContextCompat.getDrawable(getContext(), R.drawable.game_board);
        board.setBounds(cellWidth / 3, cellHeight / 3, width - (cellWidth / 3), height - (cellHeight / 3));

        board.draw(canvas);

        int columns = 6;
        int rows = 8;
        dotHitAreas = new RectF[columns][rows];

        // Each dot is drawn with half of _12sdp as its radius, while its hit area uses half of
        // _30sdp, so touches register well outside the visible dot.
        int radius = Math.round(getResources().getDimension(R.dimen._12sdp)) / 2;
        int hitRadius = Math.round(getResources().getDimension(R.dimen._30sdp)) / 2;

        float startX = cellWidth; //padding
        float startY = cellHeight; //padding

        // Grid lines span from the first dot to the last; with a 700 px width, cellWidth is 100
        // and the horizontal lines run from x 100 to 600.
        float endX = columns * cellWidth;
        float endY = rows * cellHeight;

        //HORIZONTALS
        for (int r = 0; r < rows; r++) {
            float y = (r + 1) * cellHeight;
            canvas.drawLine(startX, y, endX, y, gridPaint);
        }

        //VERTICALS
        for (int c = 0; c < columns; c++) {
            float x = (c + 1) * cellWidth;
            canvas.drawLine(x, startY, x, endY, gridPaint);
        }

        //DOTS
        for (int c = 0; c < columns; c++) {
            for (int r = 0; r < rows; r++) {
                float x = (c + 1) * cellWidth;
                float y = (r + 1) * cellHeight;

                canvas.drawOval(new RectF(x - radius, y - radius, x + radius, y + radius), dotPaint);

                RectF hitArea = new RectF(x - hitRadius, y - hitRadius, x + hitRadius, y + hitRadius);
                dotHitAreas[c][r] = hitArea;
            }
        }
        return bitmap;
    }

    // Groups the free lines by the highest number of already drawn sides of an open square they belong to
    private Map groupMovesByScore(int[] borders, int[] fills, int size) {
        // A free line gets the highest count of drawn sides among the unfilled squares it borders.
        // Example: if a square has its left, top and right lines drawn, its free bottom line
        // scores 3, even when the square below has no sides.
        Map moveScores = new HashMap<Integer, Integer>();
        for (int i = 0; i < 35; i++) {
            if (!containsIndex(fills, i)) {
                // The square's four lines, using the same layout as claimSquares.
                int baseIndex = 100 + ((i / 5) * 5) + (i % 5) + (i / 5);
                int leftLine = baseIndex;
                int topLine = baseIndex + 100;
                int rightLine = baseIndex + 1;
                int bottomLine = baseIndex + 106;


                int score = 0;

                if (containsIndex(borders, leftLine))
                    score++;
                if (containsIndex(borders, topLine))
                    score++;
                if (containsIndex(borders, rightLine))
                    score++;
                if (containsIndex(borders, bottomLine))
                    score++;

                if (!containsIndex(borders, leftLine)) {
                    if (moveScores.containsKey(leftLine)) {
                        moveScores.put(leftLine, Math.max((Integer) moveScores.get(leftLine), score));
                    } else {
                        moveScores.put(leftLine, score);
                    }
                }
                if (!containsIndex(borders, topLine)) {
                    if (moveScores.containsKey(topLine)) {
                        moveScores.put(topLine, Math.max((Integer) moveScores.get(topLine), score));
                    } else
                        moveScores.put(topLine, score);
                }
                if (!containsIndex(borders, rightLine)) {
                    if (moveScores.containsKey(rightLine)) {
                        moveScores.put(rightLine, Math.max((Integer) moveScores.get(rightLine), score));
                    } else {
                        moveScores.put(rightLine, score);
                    }
                }
                if (!containsIndex(borders, bottomLine)) {
                    if (moveScores.containsKey(bottomLine)) {
                        moveScores.put(bottomLine, Math.max((Integer) moveScores.get(bottomLine), score));
                    } else {
                        moveScores.put(bottomLine, score);
                    }
                }


            }
        }

        // Buckets the scores into lists keyed 0 to 3, and every key is present even when its list
        // is empty. No free line can score 4, because a square with four drawn sides has no free
        // side.
        Map result = new HashMap<Integer, List<Integer>>();

        List<Integer> ms0 = new ArrayList<>();
        List<Integer> ms1 = new ArrayList<>();
        List<Integer> ms2 = new ArrayList<>();
        List<Integer> ms3 = new ArrayList<>();

        for (int k : (Set<Integer>) moveScores.keySet()) {
            if ((int) moveScores.get(k) == 0)
                ms0.add(k);
            else if ((int) moveScores.get(k) == 1)
                ms1.add(k);
            else if ((int) moveScores.get(k) == 2)
                ms2.add(k);
            else if ((int) moveScores.get(k) == 3)
                ms3.add(k);

        }

        result.put(0,ms0);
        result.put(1,ms1);
        result.put(2,ms2);
        result.put(3,ms3);

        return result;


    }



    /**
     * Draws in layers: white, the cached board bitmap stretched to the view, every line (the
     * newest with circles of markerRadius at both ends), the square fills, then the line being
     * dragged. The board bitmap is built on the first call with a known size and reused after
     * that.
     */
    @Override
    protected void onDraw(Canvas canvas
    ) {

        // Every drawing step below uses these paints, and initPaints is the only place that
        // creates them.
        initPaints();
        if (canvas == null) {
            return;
        }

        canvas.drawColor(Color.WHITE);
        // Before onSizeChanged the size is zero, so no bitmap or hit areas exist yet.
        if (viewWidth != 0 && viewHeight != 0) {

            if (boardBitmap == null) {
                boardBitmap = createBoardBitmap(viewWidth, viewHeight);
            }

            if (boardRect == null) {
                boardRect = new Rect(0, 0, boardBitmap.getWidth(), boardBitmap.getHeight());
            } else {
                boardRect.set(0, 0, boardBitmap.getWidth(), boardBitmap.getHeight());
            }

            if (boardRectF == null) {
                boardRectF = new RectF(0, 0, viewWidth, viewHeight);
            } else {
                boardRectF.set(0, 0, viewWidth, viewHeight);
            }

            canvas.drawBitmap(boardBitmap, boardRect, boardRectF, dotPaint);
        }

        synchronized (borders) {
            for (Iterator<Integer> it = borders.keySet().iterator(); it.hasNext(); ) {
                int key = it.next();

                Line border = (Line) borders.get(key);

                // Each end maps to its dot's pixel position, which includes the one-cell margin.
                float startX = (border.start.col + 1) * cellWidth;
                float startY = (border.start.row + 1) * cellHeight;

                float endX = (border.end.col + 1) * cellWidth;
                float endY = (border.end.row + 1) * cellHeight;

                if (key != lastBorder)
                    canvas.drawLine(startX, startY, endX, endY, borderPaint);
                else {
                    canvas.drawLine(startX, startY, endX, endY, borderPaint);
                    canvas.drawOval(new RectF(startX - markerRadius, startY - markerRadius, startX + markerRadius, startY + markerRadius), highlightPaint);
                    canvas.drawOval(new RectF(endX - markerRadius, endY - markerRadius, endX + markerRadius, endY + markerRadius), highlightPaint);
                }
            }
        }

        synchronized (fills) {
            for (Iterator<Integer> it = fills.keySet().iterator(); it.hasNext(); ) {
                int key = it.next();
                // Example: key 7 is row 1, col 2, the cell whose top-left dot is (2,1).
                int col = key % 5;
                int row = key / 5;

                // The fill is centred in its cell and inset by 3 dp on each side. With cellWidth
                // and cellSize of 100 and 3 dp = 9 px, col 2 gives left 309 and right 391, centred
                // at 350.
                int left = (Math.round((col + 1) * cellWidth + dpToPx(3, getContext())) + cellWidth / 2) - cellSize / 2;
                int top = (Math.round((row + 1) * cellHeight + dpToPx(3, getContext())) + cellHeight / 2) - cellSize / 2;
                int right = Math.round(left + cellSize - dpToPx(6, getContext()));
                int bottom = Math.round(top + cellSize - dpToPx(6, getContext()));

                Drawable fill;
                if (fills.get(key).equals(user.getUsername())) {
                    fill = ContextCompat.getDrawable(getContext(), R.drawable.square_mine);
                } else {
                    fill = ContextCompat.getDrawable(getContext(), R.drawable.square_other);
                }
                fill.setBounds(left, top, right, bottom);
                fill.draw(canvas);
            }

        }

        // The live line is drawn only during a drag that began on a dot, and only while the finger
        // is within 1.1 cell diagonals of that dot; with 100 px cells that limit is about 155.6
        // px.
        if (!dragging) return;
            synchronized (lock) {

                if (dragStart == null)
                    return;

                if (dragStart.col >= 0 && dragStart.row >= 0) {
                    float startX = (dragStart.col + 1) * cellWidth;
                    float startY = (dragStart.row + 1) * cellHeight;

                    float endX = touchX;
                    float endY = touchY;

                    double dist = (float) Math.pow(
                            Math.pow(touchX - startX, 2) + Math.pow(touchY - startY, 2),
                            0.5);

                    if (dist < cellDiagonal * 1.1) {
                        canvas.drawLine(startX, startY, endX, endY, borderPaint);
                    }
                }
            }
    }

    /**
     * Divides the view into 7 by 9 cells, so the 6 by 8 dots leave one cell of margin at the top
     * and left and at least one at the right and bottom. Integer division drops the remainder: a
     * width of 1080 gives 154 px cells and a last dot at x 924. cellSize, the smaller side, sizes
     * the square fills.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        cellWidth = w / 7;
        cellHeight = h / 9;
        cellSize = Math.min(cellWidth, cellHeight);
        cellDiagonal = (float) Math.pow(Math.pow(cellHeight, 2) + Math.pow(cellWidth, 2), 0.5);
        markerRadius = Math.round(getResources().getDimension(R.dimen._16sdp)) / 2;

    }

    /**
     * Number of lines drawn so far, whether placed locally, by the computer or merged from a
     * result.
     */
    public int getBorderSize() {
        if (borders == null)
            return 0;
        else
            return borders.keySet().size();
    }

    /**
     * Counts claimed squares by owner under the fills lock; robot and remote squares both count as
     * theirs.
     */
    public Score2 getState() {
        Score2 score = new Score2();
        score.mine = 0;
        score.theirs = 0;
        score.total = 0;

        synchronized (fills) {
            for (Iterator<Integer> it = fills.keySet().iterator(); it.hasNext(); ) {
                int key = it.next();
                if (fills.get(key).equals(user.getUsername())) {
                    score.mine++;
                } else {
                    score.theirs++;
                }
                score.total++;
            }
        }

        return score;
    }
    /**
     * True from an ACTION_DOWN on a dot until the finger lifts, a line is placed or the turn ends;
     * onDraw draws the live line only while it is set.
     */
    boolean dragging = false;
    /**
     * Breaks ties among equally scored moves in makeComputerMove.
     */
    Random random = new Random();
    int dragCount = 0;
    /**
     * Turns a drag into a move. DOWN picks the start dot, MOVE places a line once the finger
     * reaches a dot one step away horizontally or vertically, and UP cancels. Outside the user's
     * turn every event is declined and any drag ends. Hovering over the start dot, a diagonal or
     * farther dot, or empty space keeps the drag going.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {

        if (!myTurn) {
            dragging = false;
            return false;
        }

        float x = e.getX();
        float y = e.getY();
        touchX = x;
        touchY = y;

        switch (e.getAction()) {

            case MotionEvent.ACTION_DOWN: {

                synchronized (lock) {
                    dragStart = findDotAt(x, y);
                    if (dragStart != null)
                        dragging = true;
                    else
                        dragging = false;

                }
                break;

            }
            case MotionEvent.ACTION_UP: {

                dragging = false;

                synchronized (lock) {
                    dragStart = null;
                }


                break;
            }

            case MotionEvent.ACTION_MOVE: {

                dragEnd = findDotAt(x, y);
                synchronized (lock) {
                    // Using the smaller coordinate gives the same index for both drag directions.
                    // Example: (1,2) to (2,2) gives 200 + 2*6 + 1 = 213, and (2,1) to (2,2) gives
                    // 100 + 1*6 + 2 = 108.
                    if (dragEnd != null && dragStart != null && (dragEnd.col != dragStart.col || dragEnd.row != dragStart.row)) {
                        if (Math.abs(dragEnd.col - dragStart.col) == 1 && dragEnd.row == dragStart.row) {
                            synchronized (borders) {
                                int index = 200 + (dragStart.row * 6) + Math.min(dragStart.col, dragEnd.col);
                                if (!borders.containsKey(index)) {
                                    // The turn passes before claimSquares, which hands it back if
                                    // this line completes a square. dragStart is cleared so later
                                    // MOVE events of the same drag place no second line.
                                    myTurn=false;
                                    borders.put(index, new Line(index));
                                    lastBorder = index;
                                    SoundPlayer.play(getContext(), SoundPlayer.SoundEffect.Border);
                                    dragStart = null;
                                    dragEnd = null;
                                    boolean won = claimSquares();
                                    if (listener != null) {
                                        listener.onMove(index, won);
                                    }
                                }
                            }

                            dragging = false;
                            return true;
                        } else if (Math.abs(dragEnd.row - dragStart.row) == 1 && dragEnd.col == dragStart.col) {
                            synchronized (borders) {
                                int index = 100 + (Math.min(dragStart.row, dragEnd.row) * 6) + dragStart.col;
                                if (!borders.containsKey(index)) {
                                    myTurn=false;
                                    borders.put(index, new Line(index));
                                    lastBorder = index;
                                    SoundPlayer.play(getContext(), SoundPlayer.SoundEffect.Border);
                                    dragStart = null;
                                    dragEnd = null;
                                    boolean won = claimSquares();
                                    if (listener != null) {
                                        listener.onMove(index, won);
                                    }
                                }
                            }

                            dragging = false;
                            return true;
                        }
                    }
                }
            }

        }

        return true;
    }


    /**
     * Receives each line placed locally or by the computer, with won true when it completed at
     * least one square; lines merged by applyResult do not reach it.
     */
    public static interface MoveListener {
        public void onMove(int move, boolean won);
    }

    MoveListener listener;

    /**
     * Picks a line that completes a square (score 3) first, then one touching no drawn side (0),
     * then score 1, and last score 2, which gives the opponent a square's third side; ties are
     * broken at random. The chosen line goes through the same add, claim and notify steps as a
     * touch move.
     */
    private void makeComputerMove() {
        Map moves = null;

        synchronized (borders) {

            // Scoring runs on array copies of both key sets.
            moves = groupMovesByScore(toIntArray(borders.keySet()), toIntArray(fills.keySet()), 0);
        }
        if (moves != null) {
            int randomMove = -1;
            if(moves.get(3)!=null && ((List)moves.get(3)).size()>0){
                int index = random.nextInt(((List)moves.get(3)).size());
                randomMove = (int)((List)moves.get(3)).get(index);
            }

            if(randomMove==-1 && moves.get(0)!=null && ((List)moves.get(0)).size()>0){
                int index = random.nextInt(((List)moves.get(0)).size());
                randomMove = (int)((List)moves.get(0)).get(index);
            }
            if(randomMove==-1 && moves.get(1)!=null && ((List)moves.get(1)).size()>0){
                int index = random.nextInt(((List)moves.get(1)).size());
                randomMove = (int)((List)moves.get(1)).get(index);
            }
            if(randomMove==-1 && moves.get(2)!=null && ((List)moves.get(2)).size()>0){
                int index = random.nextInt(((List)moves.get(2)).size());
                randomMove = (int)((List)moves.get(2)).get(index);
            }

            // -1 means every list was empty, so no free line borders an unfilled square and no
            // move is made.
            if (randomMove != -1) {
                synchronized (borders) {
                    if (!borders.containsKey(randomMove)) {
                        myTurn=false;
                        borders.put(randomMove, new Line(randomMove));
                        lastBorder = randomMove;
                        SoundPlayer.play(getContext(), SoundPlayer.SoundEffect.Border);
                        dragStart = null;
                        dragEnd = null;
                        boolean won = claimSquares();
                        if (listener != null) {
                            listener.onMove(randomMove, won);
                        }
                    }
                }
            }
        }

    }

    /**
     * Unboxes each element into a new array in iteration order; an element that is not an Integer
     * throws ClassCastException.
     */
    public int[] toIntArray(Set set){
        int arr[] = new int[set.size()];
        int i=0;
    for(Iterator it = set.iterator();it.hasNext();){
        arr[i] = (Integer) it.next();
        i++;
    }
    return arr;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is made for each created surface, because a Java thread that has finished
        // can't be started again.
        drawThread = new DrawThread(this);
        drawThread.setRunning(true);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clears only the running flag; the thread is not joined here.
        drawThread.setRunning(false);
    }

    /**
     * Pauses or resumes drawing; does nothing before the surface exists.
     */
    public void setRun(boolean b){
        if(drawThread!=null)
        drawThread.setRunning(b);
    }

    public MoveListener getEvnets() {
        return listener;
    }

    /**
     * While no listener is set, moves are still applied but not reported.
     */
    public void setEvnets(MoveListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
      this.mode  = mode;
    }
}
