package net.fabricmc.fabric.api.attachment.v1;

public interface AttachmentTarget {
    default <A> A getAttached(AttachmentType<A> type) { throw new UnsupportedOperationException("stand-in"); }
    default <A> A setAttached(AttachmentType<A> type, A value) { throw new UnsupportedOperationException("stand-in"); }
}
