/*
 * Loads sounds into SoundObject instances and keeps them in a per-loader Hashtable keyed by a path
 * that begins with "/". getSound(String) checks the cache, then the class path, and falls back to
 * a URL built by openAudioInputStream from the resource base URL. The two-name overload and load,
 * the resource-manager entry point, both end there. The five-argument getSound opens a fresh URL
 * stream for each non-blank name and only stores into the cache. The base URL is shared state,
 * taken from the applet's code base at construction or set by setResourceBasePath.
 */
package candle.kjr.util;

import candle.kjr.JR_AppContext;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.ResourceLoaderPeer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public 
class SoundLoader 
        implements ResourceLoaderPeer 
{
    /**
     * Trace unit shared by all instances; each public method opens a Function from it on entry and
     * closes it through exit or exitFunction, whose returned value becomes the method's result.
     */
    static Unit unit = null;

   static 
   {
       unit = new Unit( "SoundLoader", "candle.kjr.util", "1.2" );
   }  
    
    static final long serialVersionUID = 262144L;

    /**
    * Determines the base URL if the files are to be retreived from the
    * location of the applet
    */
    private URL resourceBaseURL=null;

    /**
    * The cache of sounds.
    */
    private Hashtable resourceCache;

    /**
     * Each constructor builds the cache before initialize runs; the capacity and load factor
     * variants only tune the Hashtable.
     */
    public 
    SoundLoader() 
    {
        super();
        resourceCache = new Hashtable();
        initialize();
    }

    public 
    SoundLoader( 
        int initialCapacity ) 
    {
        super();
        resourceCache = new Hashtable( initialCapacity );
        initialize();
    }

    public 
    SoundLoader( 
        int initialCapacity, 
        float loadFactor ) 
    {
        super();
        resourceCache = new Hashtable( initialCapacity, loadFactor );
        initialize();
    }

    private 
    void 
    initialize() 
    {
        Function fc = unit.entry( entryOf.Public, "initialize()" );
        
        // Only when running inside an applet with no base set yet does the code base become the
        // default base URL; otherwise it stays null until setResourceBasePath is called.
        Applet applet = JR_AppContext.getApplet();
        if( applet != null && this.resourceBaseURL == null)
        {
            try {
                resourceBaseURL = new URL( applet.getCodeBase().toString() );
            }
            catch( Exception e ) 
            {
                if( fc.isTracing( classOf.Error ) ) {
                    fc.print( "Exception: "+e );
                }
            }
            fc.print( "Initialized resourceBaseURL: "+resourceBaseURL.toString() );
        }
        fc.exit();
    }
    
    public
    SoundObject getSound( 
        String bundleName, 
        String resname, 
        boolean useResourceName, 
        boolean reload,
        URL baseurl) 
    {
        Function fc = unit.entry( entryOf.Public,
                "getSound(String, String, boolean, boolean, URL)" );
                
        SoundObject soundObj = null;
        int cacheCount = 0;
        String soundPathname = null;
        AudioInputStream inputStream = null;
        
        // A null or empty name skips all loading and returns null.
        if(resname != null && !resname.equals("")) 
        {

            if( useResourceName ) 
            {
                // The names are joined and given a leading slash, e.g. "snd" and "beep.wav" give
                // "/snd/beep.wav", the same key getSound(String) uses.
                soundPathname = bundleName + "/" + resname;

                if (!soundPathname.startsWith( "/" ))
                {
                    soundPathname = "/" + soundPathname;
                }

                if( fc.isTracing( classOf.Detail ) ) {
                    fc.print( "Sound pathname: " + soundPathname );
                }

                // soundObj is reset to null and never read from the cache here, so the trace below
                // reports a miss and a new stream is opened every time.
                soundObj = null;
                if(reload && fc.isTracing( classOf.Detail )) {
                    cacheCount = resourceCache.size();

                    fc.print( "Cache hit<" + ((soundObj == null) ? "FALSE" : "TRUE")
                              + "> for sound<" + soundPathname + ">. Cache count<"
                              + cacheCount + ">" );
                }
                if( soundObj == null ) 
                {
                    try {
                    inputStream = openAudioInputStream( soundPathname, baseurl );
                    
                    soundObj = new SoundObject( inputStream );
                    
                    // With reload false an existing entry is kept, yet the new object is still
                    // returned; with reload true the new object replaces the entry.
                    boolean isCached = false;
                    if(!reload) {
                        if( resourceCache.get( soundPathname ) != null )
                        {
                            isCached = true;
                        }
                    } 
                    if(! isCached) {
                      resourceCache.put( soundPathname, soundObj );
                      if( fc.isTracing( classOf.Detail ) ) 
                      {
                          cacheCount = resourceCache.size();
                          fc.print( "Added new sound<" + soundPathname + "> to cache. Cache count<" + cacheCount + ">" );
                      }
                    }
                    } catch(Exception e) {
                        // Any failure opening the URL or building the SoundObject is swallowed and
                        // null returned; nothing is cached, so a later call tries again.
                        if( fc.isTracing( classOf.Error ) ) {
                            fc.print( "Exception: "+e );
                        }
                    }
                }
            } 
            else 
            {
                // With useResourceName false the method calls itself with true, so the flag does
                // not change the result.
                soundObj = getSound( bundleName, resname, true, reload, baseurl );
            }
        } 
        else 
        {
            if( fc.isTracing( classOf.Error ) ) {
                fc.print( "Sound name is null or blank." );
            }
        }
        
        return (SoundObject)fc.exitFunction( soundObj );
    }

    /**
     * Joins the names with "/" and relies on getSound(String) to add the leading slash and consult
     * the cache.
     */
    public 
    SoundObject getSound(String bundleName, String resname) 
    {
        Function fc = unit.entry(entryOf.Public, "getSound(String, String)");
        SoundObject soundObj = null;

        try {
            String bndlfname = bundleName + "/" + resname;
            soundObj = getSound(bndlfname);
        } catch(Exception ex) {
            if( fc.isTracing( classOf.Error ) ) {
                fc.print( "Exception: "+ex );
            }
        }
        return (SoundObject)fc.exitFunction(soundObj);
    }

    public 
    SoundObject getSound(String resname) 
    {
        Function fc = unit.entry(entryOf.Public, "getSound(String)");
        SoundObject soundObj = null;
        AudioInputStream inputStream = null;
        // A leading slash makes "a.wav" and "/a.wav" share one cache entry and resolves the name
        // from the class path root rather than this class's package.
        if ( resname != null && !resname.startsWith( "/" ))
        {
            resname = "/" + resname;
        }

        //
        // if sound is not in the cache, then get it
        //
        soundObj = (SoundObject)resourceCache.get(resname);
        if( soundObj == null ) {
            try {
                InputStream is = this.getClass().getResourceAsStream( resname );
                // The lookup tries the name as given, then lower case, then upper case; the cache
                // key stays the name as given, so "/Snd/B.wav" found as "/snd/b.wav" is stored
                // under "/Snd/B.wav".
                if( is == null ) 
                {
                    String lResname = resname.toLowerCase();
                    is = this.getClass().getResourceAsStream( lResname );
                    
                    if( is == null ) 
                    {
                        String uResname = resname.toUpperCase();
                        is = this.getClass().getResourceAsStream( uResname );
                        if( is == null ) 
                        {
                            // After all three class-path lookups fail, the sound comes from the
                            // base URL; is stays null, so only this stream reaches the
                            // SoundObject.
                            inputStream = openAudioInputStream(resname, (URL)null );
                        }
                    }
                }
                if(is != null) {
                    inputStream = getSoundFromFile( is );
                }
                // A sound is cached only when a stream was obtained, so a failed lookup leaves no
                // entry and is retried next call.
                if(inputStream != null) {
                    Thread.yield();
                    soundObj = new SoundObject( inputStream );
                    resourceCache.put( resname, soundObj );
                    if( fc.isTracing( classOf.Detail ) ) 
                    {
                        int iccount = resourceCache.size();
                        fc.print( "Added new sound<" + resname + "> to cache. Cache count<" + iccount + ">" );
                    }
                }
            } catch(Exception e) {
                if( fc.isTracing( classOf.Error ) ) {
                    fc.print( "EXCEPTION During sound load--->:"+e );
                    fc.print( "EXCEPTION: '"+e.toString()+"', loading sound id: "+resname );
                }
            }
        }
        
        return (SoundObject)fc.exitFunction( soundObj );
    }

    /**
     * Reads sound data from a stream.
     *
     * @param  resdata  InputStream with the sound data.
     * @return  AudioInputStream over the data read, or null if the format is unsupported.
     */
    public 
    AudioInputStream 
    getSoundFromFile( 
        InputStream resdata ) throws IOException
    {
        Function fc = unit.entry(entryOf.Public, "getSoundFromFile(InputStream)");
        
        AudioInputStream soundFromFile = null;
        // One-slot holder whose element first serves as the 1024-byte read buffer and then holds
        // the complete sound data.
        byte[][] b = new byte[1][];

        try {
            if(resdata == null) {
                throw new NullPointerException("stream == null");
            }
            BufferedInputStream input = new BufferedInputStream(resdata);
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream(1024);
            int ret = 0;
            b[0] = new byte[1024];
            // read returns -1 at end of stream, ending the loop; each pass appends only the ret
            // bytes read, since a short read leaves stale bytes in the rest of the buffer.
            while((ret = input.read(b[0])) > 0) {
                if(ret == 1024) {
                    bytestream.write(b[0]);
                } else {
                    bytestream.write(b[0], 0, ret);
                }
            }
            // Closing the buffered wrapper also closes the caller's stream, so resdata cannot be
            // reused afterwards.
            input.close();
            bytestream.flush();
            b[0] = bytestream.toByteArray();
        } catch(IOException e) {
            if( fc.isTracing( classOf.Error ) ) {
                fc.print( "EXCEPTION: Sound load unsuccessful "+e.toString() );
                fc.print( "EXCEPTION: sound "+resdata );
            }
            // Read failures are traced and rethrown, while an unsupported format below only yields
            // null.
            throw e;
        }
        
        if(b[0] == null) {
            if( fc.isTracing( classOf.Detail ) ) {
                fc.print( "WARNING: sound "+resdata+" not found" );
            }
            throw new NullPointerException("sound not found");
        } else if(b[0].length == 0) {
            if( fc.isTracing( classOf.Detail ) ) {
                fc.print( "WARNING: sound "+resdata+" is zero-length" );
            }
            throw new NullPointerException("sound is zero-length");
        } else {

            soundFromFile = null;
            try {
               // The in-memory ByteArrayInputStream supports mark and reset, which AudioSystem
               // needs to probe the format of a stream.
               soundFromFile = AudioSystem.getAudioInputStream( new ByteArrayInputStream(b[0]) );        
            } catch (UnsupportedAudioFileException e) {
              if( fc.isTracing( classOf.Error ) ) {
                  fc.print( "EXCEPTION During sound load--->:"+e );
              }
            }    
        }
        return (AudioInputStream)fc.exitFunction( soundFromFile );
    }

    private 
    AudioInputStream
    openAudioInputStream( String soundName, URL baseurl ) {
        Function fc = unit.entry(entryOf.Public, "SoundLoader.openAudioInputStream( String, URL )");
        String baseurlstr = null;
        String fileName = soundName;
        AudioInputStream ais = null;
        if(fileName != null) {
            try {
                    if(!fileName.startsWith("/")) {
                        fileName = "/" + fileName;
                    }
                    // An explicit baseurl wins when non-null and non-blank; otherwise the loader's
                    // resource base URL is used.
                    baseurlstr = (this.resourceBaseURL != null) ? this.resourceBaseURL.toString() : null;
                    if(baseurl != null && !baseurl.toString().equals("")) {
                        baseurlstr = baseurl.toString();
                    }
                    if( fc.isTracing( classOf.Detail ) ) {
                        fc.print( "Using baseURLString<"+baseurlstr+">" );
                    }
                    // After trimming, one trailing slash is dropped before the "/"-prefixed name
                    // is appended, so a base ending in "res/" and the name "a.wav" give
                    // "res/a.wav" without a double slash; a base of just "/" is kept.
                    baseurlstr = baseurlstr.trim();

                    // Trim the trailing slash from the base url before
                    // appending the pathname.
                    if( baseurlstr.endsWith("/") && baseurlstr.length()>1) {
                        baseurlstr = baseurlstr.substring(0, baseurlstr.length()-1);
                    }
                    baseurlstr = baseurlstr + fileName;
                    if( fc.isTracing( classOf.Detail ) ) {
                        fc.print( "Opening stream to: "+baseurlstr );
                    }
                    // Any failure, including having neither a base URL nor a parameter, ends in
                    // the catch blocks and the method returns null.
                    ais = AudioSystem.getAudioInputStream( new URL(baseurlstr) );  
            } catch(FileNotFoundException ex) {
                if( fc.isTracing( classOf.Error ) ) {
                    fc.print( "Soundfile: <"+soundName+"> does not exist, <"
                              +ex.toString()+">" );
                }
            }
            catch(Exception ex) {
                if( fc.isTracing( classOf.Error ) ) {
                    fc.print( "Soundfile: <"+soundName+"> does not exist, <"
                              +ex.toString()+">" );
                }
                if( fc.isTracing( classOf.Detail ) ) {
                    ex.printStackTrace();
                }
            }        
        }
        return (AudioInputStream)fc.exitFunction( ais );      
    }
    
    /**
     * After a resource is obtained from the resource bundle
     * manager, the resource manager may call this function
     * in order to have the loader run its course on a resource.
     * @param rb    The Bundle object that called this method
     *              though the resource manager
     * @param ro    An object that the implementation of
     *              ResourceLoaderPeer has registered as being
     *              loadable by itself.
     * @return A loaded Object suitable for the scope intended,
     *         or null if a failure occurs.
     */
    public 
    Object 
    load(
        Bundle rb,
        Object ro, 
        Class theClass) 
    {
        Function fc = unit.entry(entryOf.Public, "load(Bundle, Object, Class)");
        SoundObject loadedAudioInputStream = null;
       
        try {
            // Loads only when a bundle is given, the requested class accepts a SoundObject and the
            // resource is a String; anything else returns null. The bundle's resource base becomes
            // the directory part of the cached lookup.
            if(rb != null && theClass.isAssignableFrom( SoundObject.class ) && ro instanceof String) 
            {
                loadedAudioInputStream = getSound(rb.getResourceBase(), (String)ro);
                
            }
        } catch(Exception e) {
            if( fc.isTracing( classOf.Error ) ) {
                fc.print( "EXCEPTION for bundle("+rb+"), Object res("+ro+"), Class("+theClass+") --->:"+e );
            }
        }
        return fc.exitFunction(loadedAudioInputStream);
    }

    /**
     * Establishes the URL as the primary location for resource files.
     * @param path     String pathname of the URL that will be the root
     *                 of resource URL's for all resources that will be
     *                 operated on by this resource loader.
     * @throws MalformedURLException if the parameter does not conform to the
     *         pattern of the accepted URL String syntax.
     */
    public 
    void 
    setResourceBasePath(
        String path) 
            throws MalformedURLException 
                 
    {
        Function fc = unit.entry(entryOf.Public, "setResourceBasePath(String)");
        try {
            // A null path leaves the base unchanged; a malformed one is traced and rethrown, and
            // the field keeps its previous value because it is assigned only after the URL parses.
            if(path != null) {
                if( fc.isTracing( classOf.Detail ) ) {
                    fc.print( "path<"+path+">" );
                }
                this.resourceBaseURL = new URL(path);
                if( fc.isTracing( classOf.Detail ) ) {
                    fc.print( "resourceBaseURL<"+this.resourceBaseURL.toString()+">" );
                }
            }
        } catch(MalformedURLException e) {
            if( fc.isTracing( classOf.Error ) ) {
                fc.print( "EXCEPTION for path("+path+") --->:"+e );
            }
            throw e;
        }
        fc.exit();
    }

    /**
     * The load implementations will assume that this is the primary
     * location for their resource files.
     * @return The String pathname contained in the URL that the
     *         resource loader is preferring to use as the root
     *         of resource URL's under which their resources will
     *         be searched for.
     */
    public 
    String 
    resourceBasePath() 
    {
        return (this.resourceBaseURL != null) ? this.resourceBaseURL.toString() : null;
    }
    protected 
    void 
    finalize() 
        throws java.lang.Throwable 
    {
        // Wraps the inherited finalize in trace entry and exit.
        Function fc = unit.entry(entryOf.Public, "finalize()");
        super.finalize();
        fc.exit();
    }
}
