/*
 * Builds a rectangular grid of colored fields and runs a flood-fill color game on it, where a
 * region grown from the top-left field absorbs neighbouring fields of whatever color is chosen
 * next. Construction and reset() both lay out the cells, deal an almost equal number of each type,
 * shuffle them, and flood the starting region. The same sequence is then replayed on a separate
 * copy of the fields to count the moves greedy play would take. During a flood, the region is held
 * in two FieldStack instances: one for fields fully surrounded by the region and one for fields
 * that still have an open side. A third stack serves as scratch space. Each color change repaints
 * the region, clears every field's visited status and only then floods, because flood() treats
 * status 1 as already visited.
 */
package com.norletra.flood;

import android.graphics.Color;
import android.graphics.Rect;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.Renderer;

import java.util.Random;

public class Board {
    private static final String TAG = Board.class.getSimpleName();

    private int mWidth;
    private int mHeight;
    private int mRows;
    private int mCols;
    private int mFieldWidth;
    private int mFieldHeight;
    private int mFieldSpace;

    private Random mRandom = null;
    private FieldRect[] mFields = null;
    private int mNumOfTypes;
    /**
     * Total number of cells, rows times columns; it bounds every loop over a field array and is
     * the capacity of every stack.
     */
    private int mFieldsCount = 0;

    /**
     * Copies of the first and the last cell rectangles; renderBorder() draws the outline from the
     * top-left corner of the first to the bottom-right corner of the last.
     */
    private Rect mBorderRect1;
    private Rect mBorderRect2;

    /**
     * Current color of the flooded region; changeColor() compares against it so that picking the
     * same color is ignored.
     */
    private int mLastType;

    /**
     * Fields inside the region whose four sides are all closed; they only get a dot when drawn.
     */
    private FieldStack mStackFlood;
    /**
     * Region fields that still have at least one open side; flood() drains and refills this stack,
     * and renderFields() draws their borders.
     */
    private FieldStack mStackBorders;
    /**
     * Scratch stack that flood() fills with next-pass border fields before swapping it with the
     * border stack; it is shared by the game and the move simulation, so each caller clears it
     * first.
     */
    private FieldStack mStackTest;

    /**
     * Offsets given by the caller; calculateFieldSize() adds the centering slack to these to get
     * mOffsetX and mOffsetY.
     */
    private int mOffsetOrgX;
    private int mOffsetOrgY;
    private int mOffsetX;
    private int mOffsetY;

    // Moves calculation
    private int mMoves;
    /**
     * Region stacks for the simulated game on mMovesFields, kept apart so that move counting never
     * touches the visible board.
     */
    private FieldStack mMovesStackFlood;
    private FieldStack mMovesStackBorders;
    private FieldRect[] mMovesFields;
    /**
     * Per-type tally of neighbouring cells used by selectMovesType(); it is indexed by field type,
     * so types must stay in the range 0 to mNumOfTypes - 1.
     */
    private int[] mMovesTypes;

    /**
     * Number of full shuffle passes over the grid in randomizeFields().
     */
    private static final int DEF_RANDOMIZE_DEPTH = 5;

    /**
     * Fixed-capacity array stack whose backing array can be exchanged through setItems() and
     * setSize(); flood() uses this to swap two stacks without copying.
     */
    public class FieldStack {
        private FieldRect[] mItems;
        private int mIndex;
        private int mSize;

        /**
         * mSize records the capacity and is kept only so that it can travel with the array during
         * a swap.
         */
        public FieldStack(int size) {
            this.mItems = new FieldRect[size];
            this.mIndex = 0;
            this.mSize = size;
        }

        /**
         * Has no capacity check; callers size every stack to mFieldsCount cells.
         */
        public void push(FieldRect value) {
            mItems[mIndex] = value;
            mIndex++;
        }

        /**
         * Popping an empty stack returns null and puts the index back at 0, so flood() can loop
         * until it gets null; popped slots are nulled.
         */
        public FieldRect pop() {
            mIndex--;
            FieldRect value;
            if (mIndex < 0)
            {
                mIndex = 0;
                value = null;
            }
            else
            {
                value = mItems[mIndex];
                mItems[mIndex] = null;
            }
            return value;
        }

        public FieldRect peek() {
            return ((mIndex > 0) ? mItems[mIndex - 1] : null);
        }

        /**
         * Only resets the count, so stale references remain above the index; every reader loops
         * only to getCurrentSize().
         */
        public void clear() {
            this.mIndex = 0;
        }

        /**
         * Returns the live backing array, not a copy; only the first getCurrentSize() entries
         * belong to the stack.
         */
        public FieldRect[] getItems() {
            return mItems;
        }

        public void setItems(FieldRect[] mItems) {
            this.mItems = mItems;
        }

        public void setSize(int size) {
            this.mSize = size;
        }

        public int getSize() {
            return mSize;
        }

        public int getCurrentSize() {
            return mIndex;
        }

        public void setCurrentSize(int size) {
            mIndex = size;
        }
    }

    /**
     * Cells not yet in the region, i.e. total minus flooded and border fields; for example, 196
     * cells with 150 interior and 30 border fields leaves 16.
     */
    public int getRemainedFields() {
        return (mRows * mCols - (mStackFlood.getCurrentSize() + mStackBorders.getCurrentSize()));
    }

    public int getFieldsCount() {
        return mRows * mCols;
    }

    public int getMoves() {
        return(mMoves);
    }

    public boolean isMoveAvailable() {
        return(false);
    }

    public int getRows() {
        return mRows;
    }

    public int getCols() {
        return mCols;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Full game constructor: it lays out and shuffles the grid and floods the starting region on
     * both the visible fields and the simulation copy, then stores the greedy move count in
     * mMoves.
     */
    public Board(int rows, int cols, int width, int height, int numOfTypes, int offsetX, int offsetY) {
        Debug.inf(TAG, "width: " + width + ", height: " + height);
        mRows = rows;
        mCols = cols;
        mWidth = width;
        mHeight = height;
        mFieldsCount = mRows * mCols;
        mFields = new FieldRect[mFieldsCount];
        mOffsetOrgX = offsetX;
        mOffsetOrgY = offsetY;
        mFieldWidth = 0;
        mFieldHeight = 0;
        // Multiplying by 0.0f makes the spacing 0 here, so cells touch and the size formulas
        // reduce to plain division.
        mFieldSpace = (int)(0.0f * Core.getScale());
        mNumOfTypes = numOfTypes;
        mRandom = new Random();

        // Create fields array and randomize fields types
        calculateFieldSize();
        calculateFields();
        randomizeFields(DEF_RANDOMIZE_DEPTH);

        // The region starts as the top-left cell alone, so its color is the current color.
        mLastType = mFields[0].getFieldType();
        Debug.inf(TAG, "Last field type: " + mLastType);

        // Preparing flooding stack
        prepareBorderRects();
        mStackBorders = new FieldStack(mFieldsCount);
        mStackFlood = new FieldStack(mFieldsCount);
        mStackTest = new FieldStack(mFieldsCount);

        // Initial stack borders entry
        mStackBorders.push(mFields[0]);
        // The top-left cell has no left or upper neighbour, so those sides start closed.
        mFields[0].mDirLeft = false;
        mFields[0].mDirUp = false;

        // Moves flooding stack, it's separate from game
        mMovesFields = new FieldRect[mFieldsCount];
        mMovesStackFlood = new FieldStack(mFieldsCount);
        mMovesStackBorders = new FieldStack(mFieldsCount);
        mMovesTypes = new int[mNumOfTypes];

        // Prepare movesFields for the moves calculation
        initFields(mFields, mMovesFields, mFieldsCount);

        // Repaints the border stack (only cell 0 so far) with its own color, then grows the region
        // over every connected cell of that color.
        changeStackFields(mStackFlood, mStackBorders, mLastType);
        flood(mStackFlood, mStackBorders, mStackTest, mFields, mLastType);

        Debug.inf(TAG, "---- stackBorders.size: " + mStackBorders.getCurrentSize());

        // flood() leaves region cells with status 1; clearing it here keeps the next color change
        // from treating them as already visited.
        setReadyStatus(mFields);

        // Preparing moves calculation
        mMovesStackBorders.clear();
        mMovesStackFlood.clear();
        mStackTest.clear();
        // Repeats the same starting flood on the copy, so both arrays begin move counting with
        // identical regions.
        mMovesStackBorders.push(mMovesFields[0]);
        mMovesFields[0].mDirLeft = false;
        mMovesFields[0].mDirUp = false;
        changeStackFields(mMovesStackFlood, mMovesStackBorders, mLastType);
        flood(mMovesStackFlood, mMovesStackBorders, mStackTest, mMovesFields, mLastType);
        Debug.inf(TAG, "---- movesBorders.size: " + mMovesStackBorders.getCurrentSize());
        setReadyStatus(mMovesFields);

        mMoves = calculateMoves();
    }

    /**
     * Lighter constructor that only builds, shuffles and frames the grid with 7 types; it creates
     * no scratch stack, no simulation arrays and no move count, and it does not seed or flood the
     * region.
     */
    public Board(int rows, int cols, int width, int height) {
        mRows = rows;
        mCols = cols;
        mWidth = width;
        mHeight = height;

        mFieldsCount = mRows * mCols;
        mFields = new FieldRect[mFieldsCount];
        mFieldWidth = 0;
        mFieldHeight = 0;
        mFieldSpace = (int)(0.0f * Core.getScale());

        mNumOfTypes = 7;
        mRandom = new Random();
        mStackBorders = new FieldStack(mFieldsCount);
        mStackFlood = new FieldStack(mFieldsCount);

        calculateFieldSize();
        calculateFields();
        randomizeFields(DEF_RANDOMIZE_DEPTH);

        prepareBorderRects();
    }


    /**
     * Rebuilds the board in place with fresh random types, reusing existing stacks and simulation
     * objects; it relies on the full constructor having created them.
     */
    public void reset() {
        // Create fields array and randomize fields types
        calculateFieldSize();
        calculateFields();
        randomizeFields(DEF_RANDOMIZE_DEPTH);

        mLastType = mFields[0].getFieldType();
        Debug.inf(TAG, "Last field type: " + mLastType);

        // Preparing flooding stack
        mStackTest.clear();
        mStackFlood.clear();
        mStackBorders.clear();
        mStackBorders.push(mFields[0]);
        mFields[0].mDirLeft = false;
        mFields[0].mDirUp = false;

        // Overwrites the existing simulation objects through copy() instead of allocating new ones
        // as the constructor does.
        copyFields(mFields, mMovesFields, mFieldsCount);

        changeStackFields(mStackFlood, mStackBorders, mLastType);
        flood(mStackFlood, mStackBorders, mStackTest, mFields, mLastType);

        setReadyStatus(mFields);

        // Preparing moves calculation
        mMovesStackBorders.clear();
        mMovesStackFlood.clear();
        mStackTest.clear();
        mMovesStackBorders.push(mMovesFields[0]);
        mMovesFields[0].mDirLeft = false;
        mMovesFields[0].mDirUp = false;

        changeStackFields(mMovesStackFlood, mMovesStackBorders, mLastType);
        flood(mMovesStackFlood, mMovesStackBorders, mStackTest, mMovesFields, mLastType);

        setReadyStatus(mMovesFields);

        mMoves = calculateMoves();
    }

    public void update() {
        updateFields();
    }

    /**
     * Applies a player's color choice: the whole region takes the new color and then absorbs
     * adjacent cells of that color until no more connect. It returns false without changes when
     * the color is already current; mMoves is not touched here.
     */
    public boolean changeColor(int touchedColor) {
        boolean result = false;

        Debug.inf(TAG, "Going to change color: " + touchedColor);

        if (mLastType == touchedColor)
            Debug.inf(TAG, "Touched the same type, do nothing");
        else {
            mStackTest.clear();
            changeStackFields(mStackFlood, mStackBorders, touchedColor);
            // Must run after the repaint and before flood(), since flood() skips any neighbour
            // whose status is already 1.
            setReadyStatus(mFields);

            flood(mStackFlood, mStackBorders, mStackTest, mFields, touchedColor);

            mLastType = touchedColor;

            result = true;
        }
        return(result);
    }


    public void render() {
        renderFields();
    }


    private void updateFields() {
    }


    /**
     * Anti-aliasing is turned off for the cell drawing and turned back on at the end; border cells
     * get an edge and a dot, interior cells only a dot.
     */
    private void renderFields() {
        Renderer.setAntiAlias(false);
        for (int i = 0; i < mFieldsCount; i++)
            mFields[i].render();

        int size = mStackBorders.getCurrentSize();
        FieldRect[] stack = mStackBorders.getItems();
        for (int i = 0; i < size; i++)
        {
            stack[i].renderBorder();
            stack[i].renderDot();
        }
        size = mStackFlood.getCurrentSize();
        stack = mStackFlood.getItems();
        for (int i = 0; i < size; i++)
        {
            stack[i].renderDot();
        }

        renderBorder();
        Renderer.setAntiAlias(true);
    }

    private void renderBorder() {
        Renderer.setColor(Color.BLACK);
        Renderer.drawLine(mBorderRect1.left, mBorderRect1.top, mBorderRect2.right, mBorderRect1.top);
        Renderer.drawLine(mBorderRect1.left, mBorderRect1.top, mBorderRect1.left, mBorderRect2.bottom);
        Renderer.drawLine(mBorderRect2.right, mBorderRect1.top, mBorderRect2.right, mBorderRect2.bottom);
        Renderer.drawLine(mBorderRect1.left, mBorderRect2.bottom, mBorderRect2.right, mBorderRect2.bottom);
    }


    private void prepareBorderRects() {
        mBorderRect1 = new Rect(mFields[0].getRect());
        mBorderRect2 = new Rect(mFields[(mRows - 1) * mCols + (mCols - 1)].getRect());
    }


    /**
     * Fits whole cells into the area and splits the leftover pixels evenly on both sides; for
     * example, width 720 with 14 columns gives a cell width of 51 (714 px), so mOffsetX is the
     * given offset plus 3.
     */
    private void calculateFieldSize() {
        mFieldWidth = (mWidth - ((mCols - 1) * mFieldSpace)) / mCols;
        mFieldHeight = (mHeight - ((mRows - 1) * mFieldSpace)) / mRows;

        mOffsetX = mOffsetOrgX + (mWidth - (mFieldWidth * mCols)) / 2;
        mOffsetY = mOffsetOrgY + (mHeight - (mFieldHeight * mRows)) / 2;
    }


    /**
     * Lays cells out row-major, so the cell at row r and column c sits at index r * mCols + c, the
     * formula every neighbour lookup uses. The RED color is only a starting value, because types
     * are dealt afterwards.
     */
    private void calculateFields() {
        FieldRect field;
        int x, y;
        x = mOffsetX;
        y = mOffsetY;

        Debug.inf(TAG, "fieldWidth: " + mFieldWidth + ", fieldHeight: " + mFieldHeight);

        for (int r = 0; r < mRows; r++)
        {
            for (int c = 0; c < mCols; c++)
            {
                field = new FieldRect(new Rect(x, y, x + mFieldWidth, y + mFieldHeight), Color.RED);
                field.setCoordsXY(x, y);
                field.mRow = r;
                field.mCol = c;
                mFields[r * mCols + c] = field;
                x += mFieldWidth;
                x += mFieldSpace;
            }
            y += mFieldHeight;
            y += mFieldSpace;
            x = mOffsetX;
        }
    }


    /**
     * Shuffles the dealt types by swapping each cell with a random cell (possibly itself) in each
     * pass; swapping keeps the count of every type unchanged.
     */
    private void randomizeFields(int depth) {
        initFieldsTypes();
        int tmpType;
        int r, c;

        for (int m = 0; m < depth; m++)
        {
            for (r = 0; r < mRows; r++)
            {
                for (c = 0; c < mCols; c++)
                {
                    // swap
                    tmpType = mFields[r * mCols + c].getFieldType();

                    int rr = mRandom.nextInt(mRows);
                    int cc = mRandom.nextInt(mCols);

                    mFields[r * mCols + c].setFieldType(mFields[rr * mCols + cc].getFieldType());
                    mFields[rr * mCols + cc].setFieldType(tmpType);
                }
            }
        }
    }


    /**
     * Deals types in row-major blocks of num / mNumOfTypes cells, and the last type also takes the
     * remainder. For example, 10 cells and 3 types give 3, 3 and 4 cells: when currType would
     * reach 3 it is stepped back to 2, and the block limit grows by the remainder of 1.
     */
    private void initFieldsTypes() {
        int num = mRows * mCols;

        int eachTypeCount = num / mNumOfTypes;
        int remainTypeCount = num - mNumOfTypes * eachTypeCount;

        if (remainTypeCount != 0)
            Debug.inf(TAG, "Not equal number of types: " + remainTypeCount);

        int k = 0;
        int currType = 0;
        int nextTypeAdjustment = 0;
        for (int i = 0; i < mRows; i++)
        {
            for (int j = 0; j < mCols; j++)
            {
                mFields[i * mCols + j].setFieldType(currType);
                k++;

                // nextTypeAdjustment is 0 until the last type is reached, which keeps earlier
                // blocks exactly eachTypeCount long.
                if (k >= (eachTypeCount + nextTypeAdjustment))
                {
                    k = 0;
                    currType++;
                    if (currType == mNumOfTypes) {
                        currType--;
                        nextTypeAdjustment = remainTypeCount;
                    }
                }
            }
        }
    }


    /**
     * Status 0 means not yet visited by flood() or selectMovesType(), both of which set it to 1.
     */
    private void setReadyStatus(FieldRect[] fields) {
        for (int i = 0; i < mFieldsCount; i++)
            fields[i].mStatus = 0;
    }


    /**
     * Gives every region cell, interior and border, the chosen type, so that region cells count as
     * the touched color in later comparisons.
     */
    private void changeStackFields(FieldStack fieldsFlood, FieldStack fieldsBorders, int color) {
        int size = fieldsFlood.getCurrentSize();

        FieldRect[] stack = fieldsFlood.getItems();
        for (int i = 0; i < size; i++)
            stack[i].mFieldType = color;

        size = fieldsBorders.getCurrentSize();
        stack = fieldsBorders.getItems();
        for (int i = 0; i < size; i++)
            stack[i].mFieldType = color;
    }



    /**
     * Grows the region in passes. Each border cell is marked visited, and each of its open sides
     * is checked: a board edge closes the side, an unvisited neighbour of the touched color is
     * added to the scratch stack with the shared sides closed on both cells, and an already
     * visited neighbour of that color just closes the shared sides. Cells with all sides closed
     * move to the flood stack, and the rest go to the scratch stack. Passes repeat while any new
     * cell was added.
     */
    private void flood(FieldStack fieldsFlood, FieldStack fieldsBorders,
                       FieldStack tmpFieldsBorders, FieldRect[] fields, int colorTouched) {
        FieldRect currField;
        FieldRect tmpField;

        boolean touchedMyColor = true;

        while (touchedMyColor)
        {
            touchedMyColor = false;

            // The outer loop keeps running only if the last pass added a cell; cells added in one
            // pass are checked in the next pass, after the swap.
            currField = fieldsBorders.pop();
            while (currField != null)
            {
                currField.mStatus = 1;

                if (currField.mDirLeft)
                {
                    if (currField.mCol > 0)
                    {
                        tmpField = fields[currField.mRow * mCols + (currField.mCol - 1)];
                        if (tmpField.mStatus != 1)
                        {
                            if (tmpField.mFieldType == colorTouched)
                            {
                                touchedMyColor = true;
                                tmpField.mStatus = 1;
                                tmpFieldsBorders.push(tmpField);
                                currField.mDirLeft = false;
                                tmpField.mDirRight = false;
                            }
                        }
                        else
                        {
                            if (tmpField.mFieldType == colorTouched)
                            {
                                currField.mDirLeft = false;
                                tmpField.mDirRight = false;
                            }
                        }
                    }
                    else
                        currField.mDirLeft = false;
                }

                if (currField.mDirRight)
                {
                    if (currField.mCol + 1 < mCols)
                    {
                        tmpField = fields[currField.mRow * mCols + (currField.mCol + 1)];
                        if (tmpField.mStatus != 1)
                        {
                            if (tmpField.mFieldType == colorTouched)
                            {
                                touchedMyColor = true;
                                tmpField.mStatus = 1;
                                tmpFieldsBorders.push(tmpField);
                                currField.mDirRight = false;
                                tmpField.mDirLeft = false;
                            }
                        }
                        else
                        {
                            if (tmpField.mFieldType == colorTouched)
                            {
                                currField.mDirRight = false;
                                tmpField.mDirLeft = false;
                            }
                        }
                    }
                    else
                        currField.mDirRight = false;
                }

                if (currField.mDirUp)
                {
                    if (currField.mRow > 0)
                    {
                        tmpField = fields[(currField.mRow - 1) * mCols + currField.mCol];
                        if (tmpField.mStatus != 1)
                        {
                            if (tmpField.mFieldType == colorTouched)
                            {
                                touchedMyColor = true;
                                tmpField.mStatus = 1;
                                tmpFieldsBorders.push(tmpField);
                                currField.mDirUp = false;
                                tmpField.mDirDown = false;
                            }
                        }
                        else
                        {
                            if (tmpField.mFieldType == colorTouched)
                            {
                                currField.mDirUp = false;
                                tmpField.mDirDown = false;
                            }
                        }
                    }
                    else
                        currField.mDirUp = false;
                }

                if (currField.mDirDown)
                {
                    if (currField.mRow + 1 < mRows)
                    {
                        tmpField = fields[(currField.mRow + 1) * mCols + currField.mCol];
                        if (tmpField.mStatus != 1)
                        {
                            if (tmpField.mFieldType == colorTouched)
                            {
                                touchedMyColor = true;
                                tmpField.mStatus = 1;
                                tmpFieldsBorders.push(tmpField);
                                currField.mDirDown = false;
                                tmpField.mDirUp = false;
                            }
                        }
                        else
                        {
                            if (tmpField.mFieldType == colorTouched)
                            {
                                currField.mDirDown = false;
                                tmpField.mDirUp = false;
                            }
                        }
                    }
                    else
                        currField.mDirDown = false;
                }

                // A cell whose sides are all closed cannot reach any new cell, so it leaves the
                // border stack for good.
                if (
                        (currField.mDirLeft == false) &&
                                (currField.mDirDown == false) &&
                                (currField.mDirRight == false) &&
                                (currField.mDirUp == false)
                        ) {
                    // Field finished flooding, put it to flood stack
                    fieldsFlood.push(currField);
                }
                else {
                    // fields to be processed are moved to temp fields stack
                    tmpFieldsBorders.push(currField);
                }

                currField = fieldsBorders.pop();
                if (currField == null)
                    break;
            }

            // Exchanges the two arrays so that the scratch contents become the new border stack
            // without copying. The swap also happens on the final pass, so the cells left open end
            // up in fieldsBorders, and the old array comes back empty as scratch.
            if (tmpFieldsBorders.getCurrentSize() > 0)
            {
                // Swap stacks
                FieldRect[] tmpItems = fieldsBorders.getItems();
                int tmpSize = fieldsBorders.getSize();
                fieldsBorders.setItems(tmpFieldsBorders.getItems());
                fieldsBorders.setSize(tmpFieldsBorders.getSize());
                fieldsBorders.setCurrentSize(tmpFieldsBorders.getCurrentSize());
                tmpFieldsBorders.setItems(tmpItems);
                tmpFieldsBorders.setSize(tmpSize);
                tmpFieldsBorders.clear();
            }
        }
    }


    /**
     * Calculates the number of moves needed when each move picks the type
     * that occurs most often among the neighbours of the flooded area.
     */
    protected int calculateMoves() {
        // Simulates greedy play on mMovesFields until the region covers every cell or no new type
        // is picked. The counter is increased before each choice, so a stop by repeated choice
        // still counts that round; for example, a board that is already one color yields 1,
        // because the first choice returns -1, which equals the starting lastType.
        boolean winFlag = true;
        int lastType = -1;
        int movesCount = 0;
        while (winFlag)
        {
            movesCount++;
            int selectedType;

            // Select field to be changed
            mStackTest.clear();
            // selectMovesType() leaves border cells and counted neighbours with status 1, which is
            // why the status reset below must come before flood().
            selectedType = selectMovesType();

            if (selectedType == lastType )
            {
                // Debugging
                int count = mMovesStackBorders.getCurrentSize() + mMovesStackFlood.getCurrentSize();
                Debug.inf(TAG, "count: " + count + ", fieldsCount: " + mFieldsCount + ", moves: " + movesCount);
                // Debugging end

                break;
            }

            // FLOOD
            changeStackFields(mMovesStackFlood, mMovesStackBorders, selectedType);
            setReadyStatus(mMovesFields);
            flood(mMovesStackFlood, mMovesStackBorders, mStackTest, mMovesFields, selectedType);
            lastType = selectedType;

            // The flooded and border stacks together hold the whole region, so reaching
            // mFieldsCount means every cell is absorbed.
            if ((mMovesStackBorders.getCurrentSize() + mMovesStackFlood.getCurrentSize()) >= mFieldsCount) {
                // Win
                break;
            }
        }

        mStackTest.clear();
        Debug.inf(TAG, "Calculated moves: " + movesCount);
        return(movesCount);
    }


    /**
     * Counts each cell directly next to an open side of the simulated region by its type, using
     * status 1 so that a cell shared by two border cells is counted once. It returns the most
     * frequent type; ties go to the lowest index, and -1 is returned when there is no neighbour at
     * all. Only immediate neighbours are counted, not the size of the area they connect to.
     */
    protected int selectMovesType() {
        FieldRect currField;
        FieldRect field;
        FieldRect[] stack = mMovesStackBorders.getItems();
        int i;
        int size = mMovesStackBorders.getCurrentSize();

        // init
        for (i = 0; i < mMovesTypes.length; i++)
        {
            mMovesTypes[i] = 0;
        }

        for (i = 0; i < size; i++)
        {
            currField = stack[i];
            // Marks the border cell itself as visited so that it is never counted as a neighbour
            // of another border cell.
            currField.mStatus = 1;

            if ((currField.mDirLeft) && (currField.mCol > 0))
            {
                field = mMovesFields[currField.mRow * mCols + (currField.mCol - 1)];

                if (field.mStatus != 1)
                {
                    mMovesTypes[field.mFieldType]++;
                    field.mStatus = 1;
                }
            }

            if ((currField.mDirRight) && (currField.mCol + 1 < mCols))
            {
                field = mMovesFields[currField.mRow * mCols + (currField.mCol + 1)];

                if (field.mStatus != 1)
                {
                    mMovesTypes[field.mFieldType]++;
                    field.mStatus = 1;
                }
            }

            if ((currField.mDirUp) && (currField.mRow > 0))
            {
                field = mMovesFields[(currField.mRow - 1) * mCols + currField.mCol];

                if (field.mStatus != 1)
                {
                    mMovesTypes[field.mFieldType]++;
                    field.mStatus = 1;
                }
            }

            if ((currField.mDirDown) && (currField.mRow + 1 < mRows))
            {
                field = mMovesFields[(currField.mRow + 1) * mCols + currField.mCol];

                if (field.mStatus != 1)
                {
                    mMovesTypes[field.mFieldType]++;
                    field.mStatus = 1;
                }
            }
        }

        int maxIndex = -1;
        int maxCount = 0;

        // Select a type with max number of fields
        for (i = 0; i < mMovesTypes.length; i++)
        {
            if (mMovesTypes[i] > maxCount)
            {
                maxIndex = i;
                maxCount = mMovesTypes[i];
            }
        }

        return(maxIndex);
    }

    /**
     * Initialize movesFields array for the moves prediction algorithm.
     */
    protected int initFields(FieldRect[] fieldsSrc, FieldRect[] fieldsDest, int size) {
        if ((fieldsSrc == null) || (fieldsDest == null))
        {
            Debug.err(TAG, "Bad parameters!");
            return(2);
        }

        for (int i = 0; i < size; i++)
        {
            FieldRect rect = new FieldRect(fieldsSrc[i]);
            if (rect == null) {
                Debug.err(TAG, "Field is NULL!");
            }
            else
            {
                if (rect.getRect() == null)
                    Debug.err(TAG, "Field rect is NULL!");
            }
            fieldsDest[i] = rect;
        }

        return(0);
    }

    /**
     * Unlike initFields(), this writes into existing destination objects through copy(), so the
     * destination must already be filled; the return codes are the same.
     */
    protected int copyFields(FieldRect[] fieldsSrc, FieldRect[] fieldsDest, int size) {
        if ((fieldsSrc == null) || (fieldsDest == null))
        {
            Debug.err(TAG, "Bad parameters!");
            return(2);
        }

        for (int i = 0; i < size; i++)
        {
            fieldsDest[i].copy(fieldsSrc[i]);
        }

        return(0);
    }

    protected void debugFields(FieldRect[] fields) {
        for (int i = 0; i < fields.length; i++)
        {
            Debug.inf(TAG, "fields[" + i + "].type" + fields[i].mFieldType);
        }
    }

}
