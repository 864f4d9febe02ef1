package com.prisario.music.model.lrc;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The timed lines of one .lrc file, sorted by time.
 */
public class LrcEntry {
    /**
     * Groups: minutes, seconds, and an optional fraction of 1 to 3 digits after '.' or ':'.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
    private static final Pattern OFFSET_TAG = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\s*\\]", Pattern.CASE_INSENSITIVE);

    public boolean wrapped;

    private final List<Line> lines = new ArrayList<>();

    private static class Line implements Comparable<Line> {
        long time;
        String text;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }

        @Override
        public int compareTo(Line other) {
            return time < other.time ? -1 : (time == other.time ? 0 : 1);
        }
    }

    /**
     * Lines such as "[01:02.50][02:10.00]text" give one line per time tag; lines without a time
     * tag (title, artist and other tags) are skipped.
     */
    public static LrcEntry parse(String content) {
        LrcEntry entry = new LrcEntry();
        long offset = 0;
        for (String raw : content.split("\r\n|\n|\r")) {
            Matcher offsetMatcher = OFFSET_TAG.matcher(raw);
            if (offsetMatcher.find()) {
                // The offset, in milliseconds, is applied after all lines are read, so it moves
                // lines both before and after the tag; a later offset tag replaces an earlier one.
                offset = Long.parseLong(offsetMatcher.group(1));
                continue;
            }
            Matcher matcher = TIME_TAG.matcher(raw);
            List<Long> times = new ArrayList<>();
            int end = 0;
            // Only tags that follow one another from the start of the line count; a tag after any
            // text stays part of the text.
            while (matcher.find() && matcher.start() == end) {
                long time = Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000;
                String fraction = matcher.group(3);
                if (fraction != null) {
                    // The fraction is scaled by its digits: ".5", ".50" and ".500" are all 500 ms,
                    // so "[01:02.50]" is 60000 + 2000 + 500 = 62500.
                    time += Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
                }
                times.add(time);
                end = matcher.end();
            }
            String text = raw.substring(end).trim();
            // A line without time tags adds nothing; a tagged line with no text adds empty lines.
            for (long time : times) {
                entry.lines.add(new Line(time, text));
            }
        }
        for (Line line : entry.lines) {
            // A positive offset makes lines earlier, clamped at 0: offset 500 moves a line at 300
            // to 0.
            line.time = Math.max(0, line.time - offset);
        }
        // Collections.sort is stable, so lines with the same time keep their file order.
        Collections.sort(entry.lines);
        return entry;
    }

    /**
     * The last line that has started at timeMs; before the first line it is the first line. -1
     * only when there are no lines.
     */
    public int getLineIndex(long timeMs) {
        int low = 0;
        int high = lines.size() - 1;
        if (high < 0) {
            return -1;
        }
        while (low < high) {
            // Rounding mid up makes low = mid always move; with high = low + 1 a rounded-down mid
            // would loop forever.
            int mid = (low + high + 1) / 2;
            if (lines.get(mid).time <= timeMs) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }

    public boolean isEmpty() {
        return lines.isEmpty();
    }

    public int getLineCount() {
        return lines.size();
    }

    public String getLineText(int index) {
        return lines.get(index).text;
    }

    /**
     * Breaks each line wider than maxWidth into rows joined by "\n", at spaces where it can.
     */
    public void wrapLines(Paint paint, int maxWidth) {
        // Set before the width check, so it is true even when nothing was wrapped.
        wrapped = true;
        if (maxWidth <= 0) {
            return;
        }
        for (Line line : lines) {
            StringBuilder result = new StringBuilder();
            String rest = line.text;
            while (paint.measureText(rest) > maxWidth) {
                // count 0 means not even one character fits; the rest is then left unbroken.
                int count = paint.breakText(rest, true, maxWidth, null);
                if (count <= 0) {
                    break;
                }
                // A space at or before count breaks between words; one at index 0 is ignored, as
                // it would give an empty row.
                int space = rest.lastIndexOf(' ', count);
                if (space > 0) {
                    count = space;
                }
                result.append(rest.substring(0, count).trim()).append('\n');
                rest = rest.substring(count).trim();
            }
            line.text = result.append(rest).toString();
        }
    }

    /**
     * The cache weight: the characters held plus a little per line.
     */
    public int getSize() {
        int size = 0;
        for (Line line : lines) {
            // e.g. lines of 10 and 20 characters weigh 18 + 28 = 46; an entry without lines weighs
            // 1, never 0.
            size += line.text.length() + 8;
        }
        return Math.max(1, size);
    }
}
