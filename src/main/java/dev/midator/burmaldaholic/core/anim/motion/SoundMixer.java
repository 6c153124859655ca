package dev.midator.burmaldaholic.core.anim.motion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Микшер звука: слияние одинаковых id в окне mergeMs с прибавкой громкости, квота на id
 *  (N голосов в скользящую секунду) и режим лидера, когда объектов в полёте много. */
public final class SoundMixer {

    /** Окно по умолчанию, в котором одинаковые id сливаются в один голос. */
    public static final double MERGE_MS = 30;
    /** Прибавка громкости при слиянии по умолчанию. */
    public static final float MERGE_BOOST = 0.1f;

    // исходы offer
    public static final int QUEUED = 0; // поставлен в буфер кадра
    public static final int MERGED = 1; // слит с поставленным или недавно прозвучавшим голосом того же id
    public static final int LIMITED = 2; // квота id исчерпана
    public static final int NOT_LEAD = 3; // в толпе и не лид — пропущен, квота не потрачена
    public static final int FULL = 4; // буфер кадра переполнен

    private static final int CAP = 32; // ёмкость буфера кадра
    private static final int OBJ_SLOTS = 16; // размер таблицы счётчиков объектов

    /** Получатель голосов при flush. */
    @FunctionalInterface
    public interface Voice {
        void play(String id, float volume, float pitch, int obj, boolean pos, double x, double y, double z);
    }

    private static final class IdState {
        int perSecond;
        double[] ring; // времена последних голосов в окне квоты
        double lastVoiced = Double.NEGATIVE_INFINITY;
        boolean always; // без квоты и режима лидера
    }

    private final Map<String, IdState> ids = new HashMap<>();
    private final double mergeMs;
    private final float mergeBoost;
    private final int defaultPerSecond;

    /**
     * With MAX_VALUE, the check crowd > crowdAbove can never hold.
     */
    private int crowdAbove = Integer.MAX_VALUE; // по умолчанию режим лидера выключен
    private int othersEvery = 1;
    private int crowd;
    private int lead = -1;

    // счётчики голосов по объектам, открытая адресация
    private final int[] objKey = new int[OBJ_SLOTS];
    private final int[] objCount = new int[OBJ_SLOTS];

    // буфер кадра
    private final String[] bId = new String[CAP];
    private final IdState[] bState = new IdState[CAP];
    private final float[] bVol = new float[CAP];
    private final float[] bPitch = new float[CAP];
    private final int[] bObj = new int[CAP];
    private final double[] bT = new double[CAP];
    private final boolean[] bPos = new boolean[CAP];
    private final double[] bx = new double[CAP];
    private final double[] by = new double[CAP];
    private final double[] bz = new double[CAP];
    private int bn;

    public SoundMixer() {
        this(MERGE_MS, MERGE_BOOST, 15);
    }

    public SoundMixer(double mergeMs, float mergeBoost, int defaultPerSecond) {
        if (mergeMs < 0 || defaultPerSecond < 1) throw new IllegalArgumentException("mixer");
        this.mergeMs = mergeMs;
        this.mergeBoost = mergeBoost;
        this.defaultPerSecond = defaultPerSecond;
        // MIN_VALUE marks a free slot in the object table.
        Arrays.fill(objKey, Integer.MIN_VALUE);
    }

    /** id звучит не чаще perSecond раз в скользящую секунду. */
    public SoundMixer limit(String id, int perSecond) {
        if (perSecond < 1) throw new IllegalArgumentException("perSecond " + perSecond);
        IdState s = state(id);
        s.perSecond = perSecond;
        // A new ring discards this id's quota history.
        s.ring = filled(perSecond);
        return this;
    }

    /** id не ограничен квотой и режимом лидера (слияние по-прежнему действует). */
    public SoundMixer always(String id) {
        state(id).always = true;
        return this;
    }

    /** Режим лидера: когда объектов в полёте больше crowdAbove, голоса не-лидов проходят только
     *  каждый othersEvery-й на объект; othersEvery 0 глушит их полностью. */
    public SoundMixer leadVoicing(int crowdAbove, int othersEvery) {
        if (crowdAbove < 0 || othersEvery < 0) throw new IllegalArgumentException("lead");
        this.crowdAbove = crowdAbove;
        this.othersEvery = othersEvery;
        return this;
    }

    /** Число объектов в полёте и id лида. */
    public void crowd(int objectsInFlight, int leadObj) {
        this.crowd = objectsInFlight;
        this.lead = leadObj;
    }

    /** Голос без позиции. */
    public int offer(String id, float volume, float pitch, int obj, double tMs) {
        return offer(id, volume, pitch, obj, tMs, false, 0, 0, 0);
    }

    /** Голос в точке (x, y, z). */
    public int offerAt(String id, float volume, float pitch, int obj, double tMs, double x, double y, double z) {
        return offer(id, volume, pitch, obj, tMs, true, x, y, z);
    }

    private int offer(String id, float volume, float pitch, int obj, double tMs, boolean pos,
                      double x, double y, double z) {
        IdState s = state(id);
        // 1. режим лидера
        if (!s.always && obj >= 0 && obj != lead && crowd > crowdAbove) {
            int c = ++objCount[slot(obj)];
            if (othersEvery == 0 || c % othersEvery != 0) return NOT_LEAD;
        }
        // 2. слияние с голосом того же id в буфере кадра
        for (int i = 0; i < bn; i++) {
            // Matching by state object is matching by id, since state() keeps one state per id.
            if (bState[i] == s && Math.abs(bT[i] - tMs) <= mergeMs) {
                // Example with boost 0.1: a queued 0.5 plus an offered 0.7 gives 0.8, capped at 1.
                bVol[i] = Math.min(1f, Math.max(bVol[i], volume) + mergeBoost);
                return MERGED;
            }
        }
        // слияние с голосом, уже отданным в прошлых кадрах
        if (tMs >= s.lastVoiced && tMs - s.lastVoiced < mergeMs) return MERGED;
        // 3. квота в скользящей секунде
        if (!s.always && !acquire(s, tMs)) return LIMITED;
        // 4. буфер кадра
        if (bn >= CAP) return FULL;
        int i = bn++;
        bId[i] = id;
        bState[i] = s;
        bVol[i] = volume;
        bPitch[i] = pitch;
        bObj[i] = obj;
        bT[i] = tMs;
        bPos[i] = pos;
        bx[i] = x;
        by[i] = y;
        bz[i] = z;
        return QUEUED;
    }

    /** Отдать буфер кадра голосу и очистить его; null просто отбрасывает голоса.
     *  Возвращает число голосов в буфере. */
    public int flush(Voice voice) {
        int n = bn;
        for (int i = 0; i < n; i++) {
            IdState s = bState[i];
            // lastVoiced only moves forward, even if the buffer holds times out of order.
            if (bT[i] > s.lastVoiced) s.lastVoiced = bT[i];
            if (voice != null) voice.play(bId[i], bVol[i], bPitch[i], bObj[i],
                    bPos[i], bx[i], by[i], bz[i]);
            // Clearing the slots drops the buffer's references to ids and states.
            bId[i] = null;
            bState[i] = null;
        }
        bn = 0;
        return n;
    }

    /** Голосов в буфере кадра. */
    public int pending() {
        return bn;
    }

    /** Сбросить буфер, окна слияния, квоты и счётчики объектов. */
    public void reset() {
        for (int i = 0; i < bn; i++) {
            bId[i] = null;
            bState[i] = null;
        }
        bn = 0;
        // Limit and always settings survive; only the time history is cleared.
        for (IdState s : ids.values()) {
            s.lastVoiced = Double.NEGATIVE_INFINITY;
            if (s.ring != null) Arrays.fill(s.ring, Double.NEGATIVE_INFINITY);
        }
        Arrays.fill(objKey, Integer.MIN_VALUE);
        Arrays.fill(objCount, 0);
    }

    private IdState state(String id) {
        IdState s = ids.get(id);
        if (s == null) {
            s = new IdState();
            s.perSecond = defaultPerSecond;
            s.ring = filled(defaultPerSecond);
            ids.put(id, s);
        }
        return s;
    }

    private static double[] filled(int n) {
        double[] a = new double[n];
        Arrays.fill(a, Double.NEGATIVE_INFINITY);
        return a;
    }

    /** Скользящее окно квоты: true, если за последнюю секунду было меньше perSecond голосов;
     *  время голоса записывается на место самой старой записи. */
    private static boolean acquire(IdState s, double tMs) {
        double[] r = s.ring;
        int oldest = 0;
        for (int i = 0; i < r.length; i++) {
            // An entry later than tMs means the clock went back, so it is dropped instead of
            // counting as a future voice.
            if (r[i] > tMs) r[i] = Double.NEGATIVE_INFINITY; // перемотка времени
            if (r[i] < r[oldest]) oldest = i;
        }
        // The ring holds the last perSecond accepted times. If even the oldest is under 1000 ms
        // old, the window is full. Example with perSecond 2 and ring [100, 600]: t=900 is refused
        // (800 < 1000), while t=1100 is accepted and replaces 100.
        if (tMs - r[oldest] < 1000) return false;
        r[oldest] = tMs;
        return true;
    }

    private int slot(int obj) {
        // floorMod keeps the home slot in 0..15 even for negative ids; collisions probe forward
        // linearly.
        int h = Math.floorMod(obj, OBJ_SLOTS);
        for (int k = 0; k < OBJ_SLOTS; k++) {
            int i = (h + k) % OBJ_SLOTS;
            if (objKey[i] == obj) return i;
            if (objKey[i] == Integer.MIN_VALUE) {
                objKey[i] = obj;
                objCount[i] = 0;
                return i;
            }
        }
        // таблица полна — чужой счётчик перезаписывается
        objKey[h] = obj;
        objCount[h] = 0;
        return h;
    }
}
