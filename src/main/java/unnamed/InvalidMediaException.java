package unnamed;

public class InvalidMediaException extends Exception {

}//class InvalidMediaException
