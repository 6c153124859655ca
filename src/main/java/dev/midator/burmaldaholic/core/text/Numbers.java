package dev.midator.burmaldaholic.core.text;

/** Number formatting for the casino's texts: whole numbers with their thousands split by spaces. */
public final class Numbers {
    private Numbers() {}

    /** {@code 1234567} as {@code 1 234 567}. */
    public static String format(long n) {
        String digits = Long.toString(n);
        int start = n < 0 ? 1 : 0;
        StringBuilder out = new StringBuilder(digits.length() + digits.length() / 3);
        out.append(digits, 0, start);
        for (int i = start; i < digits.length(); i++) {
            if (i > start && (digits.length() - i) % 3 == 0) out.append(' ');
            out.append(digits.charAt(i));
        }
        return out.toString();
    }
}
