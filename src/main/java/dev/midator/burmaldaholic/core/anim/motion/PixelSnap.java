package dev.midator.burmaldaholic.core.anim.motion;

/** Привязка к пиксельной сетке: координаты кратны 1/k GUI-единицы, k — целый масштаб. */
public final class PixelSnap {
    private PixelSnap() {
    }

    /** GUI-значение -> ближайшее кратное 1/k. Половина округляется вверх. */
    public static double snap(double gui, int k) {
        if (k < 1) throw new IllegalArgumentException("k " + k);
        // Math.round sends halves toward positive infinity: snap(0.25, 2) = 0.5 but snap(-0.25, 2)
        // = 0. Example: snap(1.2, 3) = round(3.6)/3 = 4/3.
        return Math.round(gui * k) / (double) k;
    }

    /** Пол на сетку 1/k. */
    public static double floor(double gui, int k) {
        if (k < 1) throw new IllegalArgumentException("k " + k);
        return Math.floor(gui * k) / (double) k;
    }

    /** Число физических пикселей для GUI-значения, округлённое до целого. */
    public static long phys(double gui, int k) {
        // Unlike snap and floor, this does not check k.
        return Math.round(gui * k);
    }

    /** Точка арта на сетке: snap(origin + art*scale). */
    public static double at(double origin, double art, double scale, int k) {
        return snap(origin + art * scale, k);
    }

    /** Физическая координата ребра i-го тексела: {@code (snap(x) + i*scale)*k}. */
    public static double texelEdge(double x, int i, double scale, int k) {
        // The result is already in physical pixels: texelEdge(1.2, 2, 1, 3) = (4/3 + 2)*3 = 10.
        return (snap(x, k) + i * scale) * k;
    }

    /** Как {@link #snap}, но во float для рендера. */
    public static float snapF(double gui, int k) {
        return (float) snap(gui, k);
    }
}
