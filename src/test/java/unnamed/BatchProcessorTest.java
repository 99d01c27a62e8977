/*
 * Drives BatchProcessor end to end on files in a temporary directory. processor() parses one
 * argument list into a ConverterOptions and an XmtaOptions object and hands these to the processor
 * with a PlainOptions and a BinaryConverter. It also registers a listener that records each event
 * together with the progress at that moment. Tests then call convert() or run(), directly or on a
 * separate thread, and check event order, progress values, the final event and whether the output
 * file exists.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The conversion manager driven as NorleVan drives it: options from an argument list, then convert. */
class BatchProcessorTest
{
  @TempDir
  Path dir;

  private final List<ConversionEvent> events = new ArrayList<>();
  /**
   * Entry i holds the progress at the moment events entry i was delivered, because both lists grow
   * together in the listener.
   */
  private final List<Integer> progress = new ArrayList<>();
  /**
   * When true, the listener cancels the processor as soon as an event starting with "Generating
   * with" arrives, so cancellation happens on the processor's own thread.
   */
  private boolean cancelOnStart = false;

  private BatchProcessor processor(String... args)
  {
    BatchProcessor processor = new BatchProcessor();
    processor.addListener(new gs()
    {
      public void onChange(ConversionEvent e) { add(e); }
      public void onInsert(ConversionEvent e) { add(e); }
      public void onStart(ConversionEvent e) { add(e); }
      public void onStop(ConversionEvent e) { add(e); }
      public void onOther(ConversionEvent e) { add(e); }

      private void add(ConversionEvent e)
      {
        events.add(e);
        progress.add(processor.getProgress());
        if (cancelOnStart && e.text.startsWith("Generating with")) processor.cancel();
      }
    });
    ConverterOptions options = new ConverterOptions();
    // The same argument list is parsed into both option objects before each is passed to
    // setArguments.
    options.parseArgs(args);
    processor.setArguments(options);
    XmtaOptions o2a = new XmtaOptions();
    o2a.parseArgs(args);
    processor.setArguments(o2a);
    processor.setArguments(new PlainOptions());
    processor.setArguments(new BinaryConverter());
    return processor;
  }

  /**
   * Returns the position of the first event whose text contains the given text, or -1 when none
   * does.
   */
  private int indexOf(String text)
  {
    for (int i = 0; i < events.size(); i++)
    {
      if (events.get(i).text.contains(text)) return i;
    }
    return -1;
  }

  /**
   * A minimal XMT-O scene: one region and one rectangle in a 5 second par.
   */
  private static final String XMTO = "<XMT-O xmlns='urn:mpeg:mpeg4:xmto:schema:2002'><head><layout metrics='pixel'>"
    + "<topLayout width='320' height='240'><region id='r1' size='200 100'/></topLayout></layout></head>"
    + "<body><par dur='5s'><rectangle region='r1' size='40 20'/></par></body></XMT-O>";

  @Test
  void xmtoBecomesXmtaWithStageMessagesAndProgress() throws Exception
  {
    Path in = dir.resolve("in.xml");
    Path out = dir.resolve("out.xml");
    Files.writeString(in, XMTO);
    BatchProcessor processor = processor(in.toString(), "-a", out.toString(), "-novalidatexmto", "-novalidatexmta");

    // convert returns true on success, and the recorded events serve as the failure message.
    assertTrue(processor.convert(), events.toString());
    assertTrue(Files.readString(out).contains("<XMT-A"));
    int start = indexOf("Generating with - " + in);
    int generated = indexOf("Generated XMT-A file - " + out);
    // The start message must be the first event and arrive at progress 0. The generated message
    // must come later at a value strictly between 0 and 100, and progress must end at 100.
    assertEquals(0, start);
    assertTrue(generated > start);
    assertEquals(0, (int) progress.get(start));
    assertTrue(progress.get(generated) > 0 && progress.get(generated) < 100);
    assertEquals(100, processor.getProgress());
  }

  @Test
  void inputOfUnknownKindFailsWithAnErrorAndTheFinalReport() throws Exception
  {
    Path in = dir.resolve("notes.txt");
    Path out = dir.resolve("out.xml");
    Files.writeString(in, "plain text, neither XMT nor WMF");
    BatchProcessor processor = processor(in.toString(), "-a", out.toString());

    // run() is used here rather than convert(), so the final report event is expected as well.
    processor.run();

    assertTrue(events.stream().anyMatch(e -> e.level == 3), events.toString());
    ConversionEvent last = events.get(events.size() - 1);
    // The last event is the final report, with code 1 and the text "Conversion failed.".
    assertEquals(1, last.code);
    assertEquals("Conversion failed.", last.text);
    assertFalse(Files.exists(out));
  }

  @Test
  void cancelStopsTheRunAtTheNextStep() throws Exception
  {
    Path in = dir.resolve("in.xml");
    Path out = dir.resolve("out.xml");
    Files.writeString(in, XMTO);
    BatchProcessor processor = processor(in.toString(), "-a", out.toString(), "-novalidatexmto");
    // The flag is set after the processor is built, so only events from run() can trigger the
    // cancel.
    cancelOnStart = true;

    processor.run();

    // A position above 0 means the cancellation message came after the first event.
    assertTrue(indexOf("Conversion was cancelled.") > 0, events.toString());
    assertEquals("Conversion failed.", events.get(events.size() - 1).text);
    assertFalse(Files.exists(out));
  }

  @Test
  void stopDuringTheMp4StepEndsTheRunWithoutTheFile() throws Exception
  {
    Path video = dir.resolve("v.m4v");
    // The test is skipped unless ffmpeg can write a 4 second, 160x120, 25 fps MPEG-4 video for the
    // scene to use.
    assumeTrue(new ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=d=4:s=160x120:r=25",
        "-c:v", "mpeg4", "-f", "m4v", video.toString()).start().waitFor() == 0, "no ffmpeg");
    Path in = dir.resolve("in.xml");
    Path out = dir.resolve("out.mp4");
    // The XmtaToMp4Test scene text is reused, with its image reference swapped for the generated
    // video by string replacement.
    Files.writeString(in, String.format(XmtaToMp4Test.SCENE, "100 50", "WorldInfo")
        .replace("pic.jpg", "v.m4v").replace("\"108\"", "\"32\""));
    BatchProcessor processor = processor(in.toString(), "-m", out.toString(), "-novalidatexmta");
    // The run goes on its own thread so that this thread can watch progress and cancel midway.
    Thread run = new Thread(processor);
    run.start();
    // Stop as the window's progress timer sees it: past the XMT-A load's half once the MP4 step has written its scene
    while (processor.getProgress() <= 50 && run.isAlive()) Thread.yield();
    processor.cancel();
    // join waits for the run to finish handling the cancel before the events and the file are
    // checked.
    run.join();

    assertTrue(indexOf("Conversion was cancelled.") > 0, events.toString());
    assertEquals(-1, indexOf("Generated MPEG-4 file"), events.toString());
    assertEquals("Conversion failed.", events.get(events.size() - 1).text);
    assertFalse(Files.exists(out));
  }
}
