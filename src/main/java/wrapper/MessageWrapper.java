package wrapper;

/**
 * One entry of a list: an id and a full name.
 */
public class MessageWrapper {
    public String itsid;
    public String fulname;
}
