// JNI half of com.teltevan.renjuworld.soundtouch.SoundTouch: one SoundTouch processor per
// handle, converting a WAV file into another through libsndfile.
#include <jni.h>
#include <sndfile.h>
#include <soundtouch/SoundTouch.h>

#include <vector>

using soundtouch::SoundTouch;

namespace {

const int BUFFER_FRAMES = 4096;
const int ERROR_INPUT = -1;
const int ERROR_OUTPUT = -2;

// Moves the samples that are ready from the processor to the output file.
void drain(SoundTouch *processor, SNDFILE *out, std::vector<float> &buffer) {
    uint frames;
    while ((frames = processor->receiveSamples(buffer.data(), BUFFER_FRAMES)) > 0) {
        sf_writef_float(out, buffer.data(), frames);
    }
}

int process(SoundTouch *processor, const char *inFileName, const char *outFileName) {
    SF_INFO info = {};
    SNDFILE *in = sf_open(inFileName, SFM_READ, &info);
    if (in == nullptr) {
        return ERROR_INPUT;
    }
    SNDFILE *out = sf_open(outFileName, SFM_WRITE, &info);
    if (out == nullptr) {
        sf_close(in);
        return ERROR_OUTPUT;
    }
    processor->setSampleRate(info.samplerate);
    processor->setChannels(info.channels);
    processor->clear();

    std::vector<float> buffer(BUFFER_FRAMES * info.channels);
    sf_count_t frames;
    while ((frames = sf_readf_float(in, buffer.data(), BUFFER_FRAMES)) > 0) {
        processor->putSamples(buffer.data(), frames);
        drain(processor, out, buffer);
    }
    processor->flush();
    drain(processor, out, buffer);

    sf_close(in);
    sf_close(out);
    return 0;
}

SoundTouch *processorOf(jlong handle) {
    return reinterpret_cast<SoundTouch *>(handle);
}

}  // namespace

extern "C" {

JNIEXPORT jlong JNICALL
Java_com_teltevan_renjuworld_soundtouch_SoundTouch_newInstance(JNIEnv *, jclass) {
    return reinterpret_cast<jlong>(new SoundTouch());
}

JNIEXPORT jint JNICALL
Java_com_teltevan_renjuworld_soundtouch_SoundTouch_processFile(JNIEnv *env, jobject, jlong handle,
                                                               jstring inFileName, jstring outFileName) {
    const char *in = env->GetStringUTFChars(inFileName, nullptr);
    const char *out = env->GetStringUTFChars(outFileName, nullptr);
    int result = process(processorOf(handle), in, out);
    env->ReleaseStringUTFChars(inFileName, in);
    env->ReleaseStringUTFChars(outFileName, out);
    return result;
}

JNIEXPORT void JNICALL
Java_com_teltevan_renjuworld_soundtouch_SoundTouch_setPitchSemiTones(JNIEnv *, jobject, jlong handle,
                                                                     jfloat pitchSemi) {
    processorOf(handle)->setPitchSemiTones(static_cast<double>(pitchSemi));
}

JNIEXPORT void JNICALL
Java_com_teltevan_renjuworld_soundtouch_SoundTouch_setTempo(JNIEnv *, jobject, jlong handle,
                                                            jfloat newTempo) {
    processorOf(handle)->setTempo(newTempo);
}

}
