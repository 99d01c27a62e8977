package unnamed;

public interface NodeHolder extends ChangeListener2 {
 SoundSource getNode();
}
