package dev.midator.burmaldaholic.core.anim.motion;

/** Отображение логических координат сцены (u, v, z) на экран с необязательным зеркалированием
 *  по ширине mirrorW (NaN — без зеркала). */
public record StageMap(double ox, double oy, double sx, double sy, double zScale, double mirrorW) {

    public static StageMap of(double ox, double oy, double sx, double sy, double zScale) {
        // NaN is the no-mirror marker, so mirrored(Double.NaN) also gives an unmirrored map.
        return new StageMap(ox, oy, sx, sy, zScale, Double.NaN);
    }

    /** Копия с зеркалом по ширине {@code w}. */
    public StageMap mirrored(double w) {
        return new StageMap(ox, oy, sx, sy, zScale, w);
    }

    public boolean isMirrored() {
        return !Double.isNaN(mirrorW);
    }

    public double x(double u) {
        // Example with ox 10, sx 2, mirrorW 100: x(30) = 10 + 2*70 = 150.
        return ox + sx * (isMirrored() ? mirrorW - u : u);
    }

    public double y(double v) {
        return oy + sy * v;
    }

    /** Экранный y с подъёмом на {@code zScale*z} вверх. */
    public double yLifted(double v, double z) {
        // Subtracts so that positive z moves the point up on a screen whose y grows downward. This
        // equals y(v) - lift(z).
        return oy + sy * v - zScale * z;
    }

    /** Подъём в экранных единицах: {@code zScale*z}. */
    public double lift(double z) {
        return zScale * z;
    }

    public double u(double viewX) {
        double u = (viewX - ox) / sx;
        // Inverse of x: u(150) gives (150 - 10)/2 = 70, which mirrors back to 30.
        return isMirrored() ? mirrorW - u : u;
    }

    public double v(double viewY) {
        return (viewY - oy) / sy;
    }
}
