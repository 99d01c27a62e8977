/*
 * Stand-in for the MPEG-4 Multiplex (M4Mux) engine "es", outside code that is not in the tree. It is the
 * MVR stand-in scheduler.Mp4ToMvr switched by setEnabled(true), writing through Mp4EsWriter.
 */
public class es extends scheduler.Mp4ToMvr
{
}
