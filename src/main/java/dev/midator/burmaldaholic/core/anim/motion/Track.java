/*
 * Stores and evaluates a multi-channel piecewise motion curve whose time axis is in milliseconds
 * and whose curve formulas run on seconds elapsed since each segment's start. Builder walks
 * forward in time: start() fixes the channel count and initial values, each seg() opens one
 * segment that Seg fills per channel, and done() evaluates every channel at the segment end so the
 * next segment begins from that value. Track keeps boundary times, kind codes and a fixed-stride
 * parameter block per segment and channel, and sample/velocity locate the segment by binary search
 * before running value or rate.
 */
package dev.midator.burmaldaholic.core.anim.motion;

import java.util.Arrays;

/**
 * N kanallı, parçalı hareket eğrileri. Her segment her kanal için bir eğri cinsi ve parametreleri
 * saklar (τ saniye, segment başından). 7 kind: HOLD/LINEAR/CONST_ACCEL/BALLISTIC/EXP_DECAY/DAMPED_OSC
 * + PIVOT — iki kanalı bir dönüş merkezi etrafında yarıçap/açı ile süren dairesel eğri.
 * Üstel ve açısal hesaplar StrictMath/DetMath ile yapılır.
 */
public final class Track {
  /**
   * Kind codes stored in the kind array; value and rate throw IllegalStateException for any other
   * code.
   */
  public static final int HOLD = 0, LINEAR = 1, CONST_ACCEL = 2, BALLISTIC = 3, EXP_DECAY = 4,
      DAMPED_OSC = 5, PIVOT = 6;

  /** HOLD{p0} | LINEAR{p0,p1} | CONST_ACCEL/BALLISTIC{p0,p1,p2} | EXP_DECAY{p0 p1=v0 p2=v∞ p3=τc}:
   * v(τ)=v∞+(v0-v∞)e^(-τ/τc) | DAMPED_OSC{p0=yd p1=A p2=τ p3=T p4=φ0} | PIVOT{p0=merkez p1=ρ
   * p2=α0 p3=ω0 p4=açısal ivme p5=sin?1:0} — u=p0+ρ·cos/sin(p2+p3 τ+½p4 τ²), τ saniye. */
  static final int STRIDE = 6;

  /**
   * 2π, used to turn a period in seconds into an angular frequency.
   */
  private static final double TWO_PI = 6.283185307179586;

  private final int channels;
  /**
   * Segment boundary times in ms, one more entry than there are segments and never decreasing,
   * since the builder only adds positive durations.
   */
  private final double[] t;
  /**
   * Flattened segment-major: the entry for segment s and channel c sits at s*channels+c, e.g. 3
   * channels, segment 2, channel 1 gives index 7.
   */
  private final int[] kind;
  /**
   * Parameters for the same slot start at (s*channels+c)*STRIDE, so index 7 uses entries 42 to 47.
   */
  private final double[] prm;
  /**
   * Channel values at the build start time and at the end of the last segment; last is the
   * fallback when there are no segments.
   */
  private final double[] first, last;

  private Track(int channels, double[] t, int[] kind, double[] prm,
                double[] first, double[] last) {
    this.channels = channels;
    this.t = t;
    this.kind = kind;
    this.prm = prm;
    this.first = first;
    this.last = last;
  }

  public static Builder builder() {
    return new Builder();
  }

  public int channels() {
    return channels;
  }

  public int segments() {
    return t.length - 1;
  }

  public double start() {
    return t[0];
  }

  public double end() {
    return t[t.length - 1];
  }

  public double segStart(int i) {
    return t[i];
  }

  public double segEnd(int i) {
    return t[i + 1];
  }

  public int kind(int seg, int ch) {
    return kind[seg * channels + ch];
  }

  /** Başlangıcı ms'den büyük olmayan son segment; ms baştan önceyse 0, segment yoksa -1. */
  public int segmentAt(double ms) {
    int n = t.length - 1;
    if (n <= 0) return -1;
    // Searches only over segment starts 0..n-1, so a time past the end lands on the last segment
    // and a time before the start stays at 0.
    int lo = 0, hi = n - 1;
    while (lo < hi) {
      // Rounding mid upward keeps lo = mid from looping; with t = [0,100,250] and ms 120, mid 1
      // satisfies 100 <= 120 and the result is 1.
      int mid = (lo + hi + 1) >>> 1;
      if (t[mid] <= ms) lo = mid;
      else hi = mid - 1;
    }
    return lo;
  }

  /** v(ms) → out[channels]; çizgi-öncesi/sonrası tutulur. */
  public void sample(double ms, double[] out) {
    int seg = segmentAt(ms);
    if (seg < 0) {
      // With no segments, last holds the start values, so every time returns them.
      System.arraycopy(last, 0, out, 0, channels);
      return;
    }
    // tauOf clamps, so times outside the track evaluate the first or last segment at its edge and
    // the value is held.
    double tau = tauOf(seg, ms);
    int base = seg * channels;
    for (int c = 0; c < channels; c++)
      out[c] = value(kind[base + c], prm, (base + c) * STRIDE, tau);
  }

  public double sample(double ms, int ch) {
    int seg = segmentAt(ms);
    if (seg < 0) return last[ch];
    int i = seg * channels + ch;
    return value(kind[i], prm, i * STRIDE, tauOf(seg, ms));
  }

  /** v'(ms) → out[channels]; kapsam dışı 0. */
  public void velocity(double ms, double[] out) {
    int seg = segmentAt(ms);
    // Unlike sample, times outside [start, end] give zero rate instead of the clamped edge rate.
    if (seg < 0 || ms < t[0] || ms > t[t.length - 1]) {
      java.util.Arrays.fill(out, 0, channels, 0.0);
      return;
    }
    double tau = tauOf(seg, ms);
    int base = seg * channels;
    for (int c = 0; c < channels; c++)
      out[c] = rate(kind[base + c], prm, (base + c) * STRIDE, tau);
  }

  public double velocity(double ms, int ch) {
    int seg = segmentAt(ms);
    if (seg < 0 || ms < t[0] || ms > t[t.length - 1]) return 0.0;
    int i = seg * channels + ch;
    return rate(kind[i], prm, i * STRIDE, tauOf(seg, ms));
  }

  public double first(int ch) {
    return first[ch];
  }

  public double last(int ch) {
    return last[ch];
  }

  private double tauOf(int seg, double ms) {
    // Clamps ms into the segment and converts to seconds; segment 100..300 ms with ms 350 gives
    // tau 0.2.
    double c = Math.max(t[seg], Math.min(t[seg + 1], ms));
    return (c - t[seg]) / 1000.0;
  }

  static double value(int kind, double[] prm, int o, double tau) {
    switch (kind) {
      case HOLD:
        return prm[o];
      case LINEAR:
        return prm[o] + prm[o + 1] * tau;
      case CONST_ACCEL:
      case BALLISTIC:
        return prm[o] + prm[o + 1] * tau + 0.5 * prm[o + 2] * tau * tau;
      case EXP_DECAY: {
        double tc = prm[o + 3];
        // Position is the integral of v∞ + (v0 − v∞)e^(−τ/τc); expm1 keeps the 1 − e^(−τ/τc)
        // factor accurate for small τ.
        return prm[o] + prm[o + 2] * tau + (prm[o + 1] - prm[o + 2]) * tc * -StrictMath.expm1(-tau / tc);
      }
      case DAMPED_OSC: {
        // A zero decay time means no damping, the envelope staying at 1.
        double env = prm[o + 2] != 0.0 ? StrictMath.exp(-tau / prm[o + 2]) : 1.0;
        return prm[o] + prm[o + 1] * env * DetMath.cos(TWO_PI * tau / prm[o + 3] + prm[o + 4]);
      }
      case PIVOT: {
        double a = prm[o + 2] + prm[o + 3] * tau + 0.5 * prm[o + 4] * tau * tau;
        return prm[o] + prm[o + 1] * (prm[o + 5] != 0.0 ? DetMath.sin(a) : DetMath.cos(a));
      }
    }
    throw new IllegalStateException("kind " + kind);
  }

  /**
   * Time derivative of value for the same kind and parameters, in units per second.
   */
  static double rate(int kind, double[] prm, int o, double tau) {
    switch (kind) {
      case HOLD:
        return 0.0;
      case LINEAR:
        return prm[o + 1];
      case CONST_ACCEL:
      case BALLISTIC:
        return prm[o + 1] + prm[o + 2] * tau;
      case EXP_DECAY:
        return prm[o + 2] + (prm[o + 1] - prm[o + 2]) * StrictMath.exp(-tau / prm[o + 3]);
      case DAMPED_OSC: {
        double td = prm[o + 2];
        double env = td != 0.0 ? StrictMath.exp(-tau / td) : 1.0;
        double w = TWO_PI / prm[o + 3];
        double ph = w * tau + prm[o + 4];
        // Product rule: derivative of the envelope times cosine plus envelope times derivative of
        // the cosine.
        double dEnv = td != 0.0 ? -env / td : 0.0;
        return prm[o + 1] * (dEnv * DetMath.cos(ph) - env * w * DetMath.sin(ph));
      }
      case PIVOT: {
        double a = prm[o + 2] + prm[o + 3] * tau + 0.5 * prm[o + 4] * tau * tau;
        double da = prm[o + 3] + prm[o + 4] * tau;
        // Chain rule with angular rate da; the sine channel turns into cosine and the cosine
        // channel into minus sine.
        return prm[o + 1] * da * (prm[o + 5] != 0.0 ? DetMath.cos(a) : -DetMath.sin(a));
      }
    }
    throw new IllegalStateException("kind " + kind);
  }

  public static final class Builder {
    /**
     * −1 means start() has not run; every segment operation checks it.
     */
    private int channels = -1;
    private double now;
    private double[] cur, vel, first;
    /**
     * Room for 16 boundaries past the first; start() resizes kinds and params for the real channel
     * count.
     */
    private double[] times = new double[17];
    private int[] kinds = new int[16];
    private double[] params = new double[16 * STRIDE];
    private int segs;
    /**
     * The one segment being filled; only one may be open, and build refuses while it is set.
     */
    private Seg open;

    private Builder() {
    }

    public Builder start(double ms, double... init) {
      if (channels >= 0)
        throw new IllegalStateException("already started");
      if (init.length == 0)
        throw new IllegalArgumentException("no channel");
      channels = init.length;
      now = ms;
      // Cloned so later changes to the caller's array cannot shift the curve.
      cur = init.clone();
      first = init.clone();
      vel = new double[channels];
      times[0] = ms;
      kinds = new int[16 * channels];
      params = new double[16 * channels * STRIDE];
      return this;
    }

    public double time() {
      return now;
    }

    public double value(int ch) {
      return cur[ch];
    }

    public double velocity(int ch) {
      return vel[ch];
    }

    public int channels() {
      return channels;
    }

    public Seg seg(double durMs) {
      if (channels < 0)
        throw new IllegalStateException("start() first");
      if (open != null)
        throw new IllegalStateException("previous segment not done()");
      // Rejects zero, negative, NaN (which fails the > test) and infinite durations, so boundary
      // times strictly increase.
      if (!(durMs > 0) || Double.isInfinite(durMs))
        throw new IllegalArgumentException("duration " + durMs);
      ensure(segs + 1);
      int base = segs * channels;
      // Every channel defaults to HOLD at its current value, so channels the Seg leaves untouched
      // stay still.
      for (int c = 0; c < channels; c++) {
        kinds[base + c] = HOLD;
        int o = (base + c) * STRIDE;
        java.util.Arrays.fill(params, o, o + STRIDE, 0.0);
        params[o] = cur[c];
      }
      return (open = new Seg(this, durMs, base));
    }

    /** [now,now+dur] boyunca tüm kanallar sabit. */
    public Builder hold(double durMs) {
      return seg(durMs).done();
    }

    /** Tüm kanallar LINEAR ile kendi hedeflerine. */
    public Builder linearTo(double durMs, double... targets) {
      Seg s = seg(durMs);
      for (int c = 0; c < channels; c++)
        s.linearTo(c, targets[c]);
      return s.done();
    }

    /** Ballistic sütun: dur + hedef + ivme → her kanal kendi v0'ını hedefe varacak şekilde alır. */
    public Builder ballisticTo(double durMs, double[] targets, double[] accel) {
      Seg s = seg(durMs);
      for (int c = 0; c < channels; c++)
        s.ballisticTo(c, targets[c], accel[c]);
      return s.done();
    }

    public Track build() {
      if (channels < 0)
        throw new IllegalStateException("start() first");
      if (open != null)
        throw new IllegalStateException("segment not done()");
      // Copies trimmed to the used length, so further builder calls do not change the returned
      // Track.
      return new Track(channels, Arrays.copyOf(times, segs + 1),
          Arrays.copyOf(kinds, segs * channels), Arrays.copyOf(params, segs * channels * STRIDE),
          first.clone(), cur.clone());
    }

    private void ensure(int nSegs) {
      if (times.length < nSegs + 1)
        times = Arrays.copyOf(times, Math.max(nSegs + 1, times.length * 2));
      if (kinds.length < nSegs * channels) {
        // Capacity in segments is doubled; with 3 channels and 48 kinds (16 segments), asking for
        // 17 gives 32 segments, i.e. 96 kinds and 576 params.
        int cap = Math.max(nSegs, kinds.length / channels * 2);
        kinds = Arrays.copyOf(kinds, cap * channels);
        params = Arrays.copyOf(params, cap * channels * STRIDE);
      }
    }

    void close(Seg s) {
      if (open != s)
        throw new IllegalStateException("segment already done()");
      // Evaluates each channel at the full segment duration, which becomes the start value of the
      // next segment and so keeps positions continuous.
      double tau = s.durMs / 1000.0;
      for (int c = 0; c < channels; c++) {
        int i = s.base + c;
        double v = Track.value(kinds[i], params, i * STRIDE, tau);
        // A non-finite end value would poison every later segment, so the segment is rejected
        // here; open stays set in that case.
        if (!Double.isFinite(v))
          throw new IllegalStateException("channel " + c + " not finite at segment end");
        cur[c] = v;
        vel[c] = Track.rate(kinds[i], params, i * STRIDE, tau);
      }
      now += s.durMs;
      // Increments the segment count before storing, so times[segs] is always the current end
      // time.
      times[++segs] = now;
      open = null;
    }
  }

  /** Açık segment — kanal eğrilerini kur, done() ile kapat. */
  public static final class Seg {
    private final Builder b;
    private final double durMs;
    private final int base;

    private Seg(Builder b, double durMs, int base) {
      this.b = b;
      this.durMs = durMs;
      this.base = base;
    }

    public double durationMs() {
      return durMs;
    }

    private int slot(int ch, int kind) {
      // Every setter goes through here, so a segment already passed to done() cannot be edited;
      // calling twice on one channel replaces the earlier curve.
      if (b.open != this)
        throw new IllegalStateException("segment already done(): open a new seg()");
      if (ch < 0 || ch >= b.channels)
        throw new IllegalArgumentException("channel " + ch);
      b.kinds[base + ch] = kind;
      int o = (base + ch) * STRIDE;
      double start = b.cur[ch];
      // Clears the stale parameters and seeds p0 with the channel's current value, which every
      // kind uses as its value at τ = 0.
      java.util.Arrays.fill(b.params, o, o + STRIDE, 0.0);
      b.params[o] = start;
      return o;
    }

    public Seg hold(int ch) {
      slot(ch, HOLD);
      return this;
    }

    public Seg linear(int ch, double v) {
      b.params[slot(ch, LINEAR) + 1] = v;
      return this;
    }

    /** Segment sonunda hedefe varan sabit hız. */
    public Seg linearTo(int ch, double target) {
      // Example: current 10, target 40, 500 ms gives velocity 60 per second.
      return linear(ch, (target - b.cur[ch]) / (durMs / 1000.0));
    }

    public Seg accel(int ch, double v0, double a) {
      int o = slot(ch, CONST_ACCEL);
      b.params[o + 1] = v0;
      b.params[o + 2] = a;
      return this;
    }

    /** Segment sonunda p1'e v1 hızıyla varır: v0=2Δ/T−v1, a=(v1−v0)/T. */
    public Seg accelToStop(int ch, double p1, double v1) {
      double tt = durMs / 1000.0;
      double dp = p1 - b.cur[ch];
      // Example: from 0 to 10 in 2 s ending at rest gives v0 = 10 and a = −5, and 10·2 − ½·5·4 =
      // 10.
      double v0 = 2.0 * dp / tt - v1;
      return accel(ch, v0, (v1 - v0) / tt);
    }

    public Seg ballisticTo(int ch, double target, double accel) {
      double tt = durMs / 1000.0;
      int o = slot(ch, BALLISTIC);
      // Initial velocity comes from the displacement, the duration in seconds and the
      // acceleration.
      b.params[o + 1] = Ballistic.v0For(target - b.cur[ch], tt, accel);
      b.params[o + 2] = accel;
      return this;
    }

    public Seg ballistic(int ch, double v0, double a) {
      int o = slot(ch, BALLISTIC);
      b.params[o + 1] = v0;
      b.params[o + 2] = a;
      return this;
    }

    /** Hız v0 → v∞ üstel geçiş; tauMs zaman sabiti. */
    public Seg expDecay(int ch, double v0, double vInf, double tauMs) {
      if (!(tauMs > 0)) throw new IllegalArgumentException("tau " + tauMs);
      int o = slot(ch, EXP_DECAY);
      b.params[o + 1] = v0;
      b.params[o + 2] = vInf;
      // Stored in seconds to match τ.
      b.params[o + 3] = tauMs / 1000.0;
      return this;
    }

    public Seg osc(int ch, double amp, double tauMs, double periodMs, double phase) {
      if (!(periodMs > 0)) throw new IllegalArgumentException("period " + periodMs);
      int o = slot(ch, DAMPED_OSC);
      // Offsets the center so that center + amp·cos(phase) equals the current value at τ = 0.
      b.params[o] = b.cur[ch] - amp * DetMath.cos(phase);
      b.params[o + 1] = amp;
      b.params[o + 2] = tauMs / 1000.0;
      b.params[o + 3] = periodMs / 1000.0;
      b.params[o + 4] = phase;
      return this;
    }

    /** Pivot eğrisi: chU/chZ kanallarının (pu,pz) merkezi etrafında dairesel süpürmesi; yarıçap ve
     * başlangıç açısı mevcut konumdan, ω0 başlangıç açısal hızı, alpha açısal ivme. */
    public Seg pivot(int chU, int chZ, double pu, double pz, double omega0, double alpha) {
      if (chU == chZ) throw new IllegalArgumentException("same channel");
      double du = b.cur[chU] - pu, dz = b.cur[chZ] - pz;
      // Radius and starting angle come from the current point relative to the center, so at τ = 0
      // the cosine and sine channels reproduce the current position.
      double rho = Math.sqrt(du * du + dz * dz);
      double phi0 = StrictMath.atan2(dz, du);
      // Both channels are checked and reset before the shared parameters are written into their
      // two blocks.
      int oU = slot(chU, PIVOT), oZ = slot(chZ, PIVOT);
      double[] p = b.params;
      p[oU] = pu;
      p[oU + 1] = rho;
      p[oU + 2] = phi0;
      p[oU + 3] = omega0;
      p[oU + 4] = alpha;
      p[oU + 5] = 0.0;
      p[oZ] = pz;
      p[oZ + 1] = rho;
      p[oZ + 2] = phi0;
      p[oZ + 3] = omega0;
      p[oZ + 4] = alpha;
      p[oZ + 5] = 1.0;               // Z kanalı sin, U kanalı cos kullanır
      return this;
    }

    /** pivot varyantı: toplam dönüş dTheta ve başlangıç hızı ω0'dan açısal ivmeyi
     * (½·α·T²=dTheta−ω0 T) türetir. */
    public Seg pivotBy(int chU, int chZ, double pu, double pz, double dTheta, double omega0) {
      double tt = durMs / 1000.0;
      // Example: 0.5 s, dTheta π and ω0 0 give α = 2π/0.25 = 8π rad/s².
      return pivot(chU, chZ, pu, pz, omega0, 2 * (dTheta - omega0 * tt) / (tt * tt));
    }

    /**
     * Çözümü üstel hız geçişi olarak bu segmente basar: v0=ωS, v∞=ωD−(ωS−ωD)e^(−k)/(1−e^(−k)),
     * τ=T/k. Segment süresi çözümün T'si olmak zorunda; k≥0.001 ve sonlu olmalı.
     */
    public Seg decay(int ch, DecaySolver.Solution sol) {
      // Compared in ms with a 1e-6 tolerance because the solution's T is in seconds.
      if (Math.abs(durMs - sol.T() * 1000.0) > 1e-6)
        throw new IllegalArgumentException(
            "segment " + durMs + " ms != solution T " + sol.T() * 1000.0 + " ms");
      double k = sol.k();
      // The negated test also rejects NaN.
      if (!(k >= 1e-3) || !Double.isFinite(k))
        throw new IllegalArgumentException("k " + k);
      double e = StrictMath.exp(-k);
      // With this v∞ the rate at τ = T is v∞ + (ωS − v∞)e^(−k), which simplifies to exactly ωD.
      double vInf = sol.omegaD() - (sol.omegaS() - sol.omegaD()) * e / -StrictMath.expm1(-k);
      return expDecay(ch, sol.omegaS(), vInf, sol.T() * 1000.0 / k);
    }

    public Builder done() {
      // Throws if this segment was already closed, so a second done() fails instead of adding
      // another boundary.
      b.close(this);
      return b;
    }
  }
}
