/*
 * Checks Board's flood fill against a simple model read from its fields. area grows the top-left
 * field's region through fields of the same type, and boardArea collects the fields the board
 * keeps in mStackFlood and mStackBorders. assertFresh requires the two to match and the remaining
 * count to equal the fields outside the area. One test floods every size to the end with random
 * colours; the other checks that greedy colours finish each board in exactly getMoves steps, also
 * after reset.
 */
package com.norletra.flood;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/** Board's flood, checked against the field types read before each change. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    /** rows, cols, types */
    private static final int[][] SIZES = { { 5, 5, 3 }, { 6, 9, 4 }, { 8, 8, 5 }, { 10, 13, 6 }, { 14, 14, 7 } };

    private static int[] types(Board board) {
        return Arrays.stream((FieldRect[]) Host.get(board, "mFields")).mapToInt(f -> f.mFieldType).toArray();
    }

    /**
     * Fields are indexed row by row, and the result lists left, right, up and down, with -1 (or a
     * negative up) off the board. For example, with cols 5, field 4 gives 3, -1, -1, 9.
     */
    private static int[] next(int i, int cols, int count) {
        return new int[] { i % cols > 0 ? i - 1 : -1, (i + 1) % cols > 0 ? i + 1 : -1, i - cols,
                i + cols < count ? i + cols : -1 };
    }

    /** The fields joined to the top-left one through its type. */
    private static Set<Integer> area(int[] types, int cols) {
        List<Integer> area = new ArrayList<>(List.of(0));
        // k walks the list while it grows, so the search ends once no new field joins; the
        // contains check keeps each field in the list only once.
        for (int k = 0; k < area.size(); k++) {
            for (int n : next(area.get(k), cols, types.length)) {
                if (n >= 0 && types[n] == types[0] && !area.contains(n)) {
                    area.add(n);
                }
            }
        }
        return new HashSet<>(area);
    }

    /** The area as the board keeps it in its stacks, each field once. */
    private static Set<Integer> boardArea(Board board) {
        FieldRect[] fields = Host.get(board, "mFields");
        Set<Integer> area = new HashSet<>();
        int size = 0;
        for (String name : new String[] { "mStackFlood", "mStackBorders" }) {
            Board.FieldStack stack = Host.get(board, name);
            for (int i = 0; i < stack.getCurrentSize(); i++) {
                FieldRect field = stack.getItems()[i];
                area.add(Arrays.asList(fields).indexOf(field));
            }
            size += stack.getCurrentSize();
        }
        assertFalse(area.contains(-1));
        // The stack sizes must add up to the distinct count, so no field sits twice in one stack
        // or in both.
        assertEquals(area.size(), size);
        return area;
    }

    private static void assertFresh(Board board) {
        Set<Integer> area = area(types(board), board.getCols());
        assertEquals(area, boardArea(board));
        assertEquals(board.getFieldsCount() - area.size(), board.getRemainedFields());
    }

    @Test
    public void colourTakesInExactlyTheFieldsJoinedThroughItAndOwnColourNothing() {
        Host.launch();
        Random pick = new Random(7);
        for (int[] s : SIZES) {
            Board board = new Board(s[0], s[1], 280, 280, s[2], 0, 0);
            assertFresh(board);
            while (board.getRemainedFields() > 0) {
                int[] before = types(board);
                // The area's own colour is refused and changes nothing.
                assertFalse(board.changeColor(before[0]));
                assertArrayEquals(before, types(board));
                assertFresh(board);
                // This never picks the area's own colour: with 3 types and before[0] = 2, a draw
                // of 1 gives (2 + 1 + 1) % 3 = 1.
                int colour = (before[0] + 1 + pick.nextInt(s[2] - 1)) % s[2];
                for (int i : area(before, s[1])) {
                    before[i] = colour;
                }
                assertTrue(board.changeColor(colour));
                assertArrayEquals(before, types(board));
                assertFresh(board);
            }
        }
    }

    @Test
    public void estimateFinishesTheBoardInExactlyItsStepsAlsoAfterReset() {
        Host.launch();
        for (int[] s : SIZES) {
            Board board = new Board(s[0], s[1], 280, 280, s[2], 0, 0);
            for (int round = 0; round < 3; round++) {
                if (round > 0) {
                    // After a reset, one step and another reset, the board must read as fresh, and
                    // the greedy count must still match getMoves.
                    board.reset();
                    board.changeColor(Host.greedyColour(board));
                    board.reset();
                    assertFresh(board);
                }
                int steps = 0;
                // Stops after at most getMoves + 1 steps, so a greedy run longer than the limit
                // fails the count instead of running on.
                while (board.getRemainedFields() > 0 && steps <= board.getMoves()) {
                    assertTrue(board.changeColor(Host.greedyColour(board)));
                    steps++;
                }
                assertEquals(board.getMoves(), steps);
            }
        }
    }
}
