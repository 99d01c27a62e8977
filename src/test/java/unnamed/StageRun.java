package unnamed;

import java.util.function.Consumer;

/** NorleVan's conversion manager run as its command line runs it: the common options and each stage's options
 *  parsed from one argument list, every event handed to the listener. */
class StageRun
{
  static boolean convert(Consumer<ConversionEvent> listener, String[] args, BaseOptions... stages)
  {
    BatchProcessor processor = new BatchProcessor();
    processor.addListener(new gs()
    {
      public void onChange(ConversionEvent e) { listener.accept(e); }
      public void onInsert(ConversionEvent e) { listener.accept(e); }
      public void onStart(ConversionEvent e) { listener.accept(e); }
      public void onStop(ConversionEvent e) { listener.accept(e); }
      public void onOther(ConversionEvent e) { listener.accept(e); }
    });
    ConverterOptions options = new ConverterOptions();
    options.parseArgs(args);
    processor.setArguments(options);
    for (BaseOptions stage : stages)
    {
      stage.parseArgs(args);
      processor.setArguments(stage);
    }
    return processor.convert();
  }
}
