package unnamed;

/** Marks a runtime node that can stand in an audio node field (SFAudioNode). */
public interface SoundSource {
}
