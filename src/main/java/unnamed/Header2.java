package unnamed;

public interface Header2 extends Node {

    int getLeft();

    int getTop();

    int getRight();

    int getBottom();


    void setLeft(int left);

    void setTop(int top);

    
}
